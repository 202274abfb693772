package com.mivorio.dev683420.app748765;

import android.support.v4.content.FileProvider;

/**
 * Wrapper class for android.support.v4.content.FileProvider. 
 */
public class FileProviderWrapper extends FileProvider {
}
