// Stand-in of Vault's economy API: the outcome of a transaction.
package net.milkbowl.vault.economy;

public record EconomyResponse(double amount, double balance, boolean success) {
    public boolean transactionSuccess() { return success; }
}
