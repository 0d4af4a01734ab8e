package com.ixlarel.lovephotoframes.utility;

/**
 * Takes the quote a user taps in one of the quote pages.
 */
public interface QuoteReceiver {
    void onQuoteSelected(String quote);
}
