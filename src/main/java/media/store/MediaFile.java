/*
 * Pairs a captured image with its metadata file and records the image's byte length at
 * construction. It provides Okio stream copying, a paired delete and move, and value equality over
 * the two paths.
 */
package media.store;

import java.io.File;
import java.io.IOException;

import universal.Strings;

public final class MediaFile {

	public MediaFile(File image, File metadata) {
		this.image = image;
		this.metadata = metadata;
		// Read once, so later changes to the file are not reflected; a missing image gives 0.
		lengthInBytes = image.length();
	}

	public final File image;
	public final File metadata;

	public final long lengthInBytes;

	public boolean delete() {
		// Short-circuits: if the image delete fails, the metadata file is not tried.
		return image.delete() && metadata.delete();
	}

	public static void copy(File from, File to) throws IOException {
		okio.BufferedSink output = null;
		okio.BufferedSource input = null;
		try {
			input = okio.Okio.buffer(okio.Okio.source(from));
			output = okio.Okio.buffer(okio.Okio.sink(to));
			output.writeAll(input);
			// Flushed here, so a failed final write reaches the caller; only close failures are swallowed.
			output.flush();
		} finally {
			if (output != null) {
				try {
					output.close();
				} catch (IOException e) {
					// ignore
				}
			}
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					// ignore
				}
			}
		}
	}

	public boolean moveTo(File dir) {
		// Both renames always run, so one file can move while the other stays; file names are
		// kept.
		boolean fileMoved = image.renameTo(new File(dir, image.getName()));
		boolean metadataMoved = metadata.renameTo(new File(dir, metadata.getName()));
		return fileMoved && metadataMoved;
	}

	/**
	 * lengthInBytes is left out, matching hashCode, so two instances with the same paths are
	 * equal.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		MediaFile that = (MediaFile) o;
		if (!image.equals(that.image)) {
			return false;
		}
		return metadata.equals(that.metadata);
	}

	@Override
	public int hashCode() {
		int result = image.hashCode();
		result = 31 * result + metadata.hashCode();
		return result;
	}

	@Override
	public String toString() {
		return new StringBuilder("Media{image=")
				.append(image)
				.append(", metadata=")
				.append(metadata)
				.append(", lengthInBytes=")
				.append(Strings.formatBytes(lengthInBytes))
				.append('}')
				.toString();
	}
}
