/*
 * Callback through which the billing code passes a user-readable error message.
 */
package com.lorvono.easy.click.purchase;

public interface BillingErrorListener {
    void onBillingError(String message);
}
