/*
 * FileProvider subclass; installApk uses it to build content URIs for the APK.
 */
package com.tv.market.operator.util;

import android.support.v4.content.FileProvider;

public class MyFileProvider extends FileProvider {
}
