/*
 * Adds nothing to FileProvider. Having its own class lets it be declared as a separate provider
 * without clashing with other FileProvider entries.
 */
package com.dorvabex.api;

import android.support.v4.content.FileProvider;

public class ApiAdFileProvider extends FileProvider {
}
