// Stand-in for Google Play Billing: see README.md.
package com.android.billingclient.api;

/**
 * Empty here; the library's Purchase carries purchase data.
 */
public class Purchase {
}
