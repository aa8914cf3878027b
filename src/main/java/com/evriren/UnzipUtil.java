/*
 * Extracts ZIP archives to disk, either one named entry into a flat destination directory or every
 * entry under a destination directory. Both public methods read the archive in order through a
 * ZipInputStream and pass each chosen file entry to the private extractFile overload, which copies
 * it out. The full unzip checks each target path canonically and throws on the first entry outside
 * the destination, leaving files already written in place.
 */
package com.evriren;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

//------------------------------------------------------------------------------------------------------
public class UnzipUtil {
	private static final int BUFFER_SIZE = 4096;

	/**
	 * Extracts only the entry whose name equals entryPath exactly, dropping its directory part. If
	 * no entry matches, nothing is written.
	 */
	public static void extractFile( final String zipFilePath, final String entryPath, final String destDirectory ) throws IOException {		
		final ZipInputStream zipIn = new ZipInputStream( new FileInputStream( zipFilePath ));
		ZipEntry entry = zipIn.getNextEntry();
		while( entry != null ) {
			if( !entry.isDirectory() ) {
				String entryName = entryPath;
				if( entryPath.equals(entry.getName()) ) {
					entryName = entry.getName();
					int separatorPos = entryName.lastIndexOf( File.separator );
					if( separatorPos > -1 ) {
						entryName = entryName.substring( separatorPos+1, entryName.length() );
					}
	                
					// The file is named from the entry's last path component, so a nested entry
					// lands directly in destDirectory and replaces any existing file of that name.
					extractFile( zipIn, destDirectory + File.separator + entryName );
	                // Only the first matching entry is extracted.
	                break;
				}
			}
			zipIn.closeEntry();
			entry = zipIn.getNextEntry();
		}
		zipIn.close();
	}
	
    /**
     * Copies from the stream's current position until read returns -1, which ZipInputStream does
     * at the end of each entry, so the caller must have positioned it with getNextEntry.
     */
    private static void extractFile(ZipInputStream zipIn, String filePath) throws IOException {
        try ( BufferedOutputStream bos = new BufferedOutputStream( new FileOutputStream(filePath) ) ) {
            byte[] buffer = new byte[BUFFER_SIZE];
            int read = 0;
            while ( (read = zipIn.read(buffer)) != -1 ) {
                bos.write(buffer, 0, read);
            }
        }
    }

	//------------------------------------------------------------------------------------------------------
	/** EXTRACT FILES FROM ZIP FILE */
	public static void unzip( final String zipFilePath, final String destDirectory ) throws IOException {
		
		File destDir = new File(destDirectory);
        if (!destDir.exists()) {
            destDir.mkdir();
        }
        
		// The canonical form resolves ".." and symbolic links, so the containment check compares
		// real locations.
		final String destPath = destDir.getCanonicalPath();
		final ZipInputStream zipIn = new ZipInputStream( new FileInputStream( zipFilePath ));
		ZipEntry entry = zipIn.getNextEntry();
		
		while( entry != null ) {
			// For example, entry "../x.txt" under "out" resolves beside out and is rejected.
			String filePath = destDirectory + File.separator + entry.getName();
			if( !isInside( destPath, new File( filePath ) ) ) {
				zipIn.close();
				throw new IOException( "Zip entry is outside of the target directory: " + entry.getName() );
			}
			if( !entry.isDirectory() ) {
				// Archives need not list a file's folders as entries of their own.
				new File(filePath).getParentFile().mkdirs();
				extractFile( zipIn, filePath );
			} else {
				File dir = new File(filePath);
				// Creates missing parents too, so an archive need not list a folder's parents first.
				dir.mkdirs();
			}
			zipIn.closeEntry();
			entry = zipIn.getNextEntry();
		}
		zipIn.close();
	}

	private static boolean isInside( final String basePath, final File file ) throws IOException {
		final String path = file.getCanonicalPath();
		// The trailing separator stops a sibling such as "/data/out2" from matching "/data/out".
		final String prefix = basePath.endsWith( File.separator ) ? basePath : basePath + File.separator;
		// Equality admits an entry that resolves to the destination itself, such as "./".
		return path.equals( basePath ) || path.startsWith( prefix );
	}
}
//------------------------------------------------------------------------------------------------------
