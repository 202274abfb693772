/*
 * Abstract content provider base holding a per-thread transaction flag.
 */
package com.mivorio.dev683420.app748765;

import android.content.ContentProvider;

public abstract class SQLiteContentProvider extends ContentProvider {
    private final ThreadLocal<Boolean> inTransaction = new ThreadLocal();


}
