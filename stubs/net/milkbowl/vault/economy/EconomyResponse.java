// Stand-in for Vault.
package net.milkbowl.vault.economy;

// The plug-in reads none of it
public class EconomyResponse {}
