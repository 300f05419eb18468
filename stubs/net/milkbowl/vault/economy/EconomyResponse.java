// Stand-in for Vault.
package net.milkbowl.vault.economy;

/**
 * Empty here; Vault's response carries the amount, the balance and a success check.
 */
public class EconomyResponse {}
