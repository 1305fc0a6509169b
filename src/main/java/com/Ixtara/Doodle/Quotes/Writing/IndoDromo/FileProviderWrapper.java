/*
 * Exposes the support library's FileProvider under this app's own class name and adds no behavior.
 */
package com.Ixtara.Doodle.Quotes.Writing.IndoDromo;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider {
}
