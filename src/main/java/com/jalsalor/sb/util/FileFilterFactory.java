/*
 * Builds Swing file-chooser filters that show every directory plus files whose names end with a
 * dot and one or two given extensions, labelled with matching wildcard patterns.
 */
package com.jalsalor.sb.util;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class FileFilterFactory {

	public static FileFilter getXMLFilter() {
		return new FileFilterTemplate("xml");
	}

	public static FileFilter getZipFilter() {
		return new FileFilterTemplate("zip");
	}

	public static FileFilter getXMLAndZipFilter() {
		return new FileFilterSecondTemplate("xml", "zip");
	}

	private static class FileFilterTemplate extends FileFilter {

		private String myFileType;

		public FileFilterTemplate(String fileType) {
			myFileType = fileType;
		}

		@Override
		public boolean accept(File f) {
			// Directories always pass, so the user can still browse into folders while other files
			// are filtered.
			if (f.isDirectory()) {
				return true;
			}
			String filename = f.getName();
			// The suffix match is case-sensitive: for "xml", "data.xml" passes but "DATA.XML" and
			// "dataxml" do not.
			return filename.endsWith("." + myFileType);
		}

		@Override
		public String getDescription() {
			return "*." + myFileType;
		}
	}

	private static class FileFilterSecondTemplate extends FileFilter {

		private String myFileType;
		private String mySecType;

		public FileFilterSecondTemplate(String fileType, String secType) {
			myFileType = fileType;
			mySecType = secType;
		}

		@Override
		public boolean accept(File f) {
			if (f.isDirectory()) {
				return true;
			}
			String filename = f.getName();
			return (filename.endsWith("." + myFileType) || filename.endsWith("." + mySecType));
		}

		@Override
		public String getDescription() {
			// For ("xml", "zip") this yields "*.xml; *.zip".
			return "*." + myFileType + "; " + "*." + mySecType;
		}
	}
}
