package main.com.advertisement.uniad.tengxun;

import android.support.v4.content.FileProvider;

/**
 * Adds no behaviour. Its own class name lets it be declared in the manifest apart from other
 * FileProvider entries.
 */
public class TengXunFileProvider extends FileProvider {
}
