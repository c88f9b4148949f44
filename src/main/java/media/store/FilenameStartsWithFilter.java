/*
 * Directory-listing filter that accepts entries whose name begins with a fixed, case-sensitive
 * prefix. The directory argument is not used.
 */
package media.store;

import java.io.File;
import java.io.FilenameFilter;

public class FilenameStartsWithFilter implements FilenameFilter {

	public final String prefix;

	public FilenameStartsWithFilter(String prefix) {
		this.prefix = prefix;
	}

	@Override
	public boolean accept(File dir, String name) {
		return name.startsWith(prefix);
	}
}
