/*
 * A FileProvider subclass with no overrides, so it behaves as FileProvider.
 */
package app.jalmeto.com.poems.app.provider;

import androidx.core.content.FileProvider;

public class MyProvider extends FileProvider {

}
