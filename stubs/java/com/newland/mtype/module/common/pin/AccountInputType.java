// Stand-in for the card reader SDK's (com.newland) ways to tie a PIN block to the account.
package com.newland.mtype.module.common.pin;

public enum AccountInputType {
    USE_ACCT_HASH
}
