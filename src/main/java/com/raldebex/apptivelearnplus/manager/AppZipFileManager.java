/*
 * Packs a folder tree into a zip, unpacks a zip into a folder, and provides helpers for appending
 * text, reading one line and recursive deletion. zip sets the static parentPath and then recurses
 * through zipFile, which strips that prefix from each file path to name its entry, so two zips
 * running at once would share the prefix. mOpenZipFile ties unpacking to a book's code and archive
 * name under one directory. zip and unzip log IOExceptions and return false instead of throwing.
 */
package com.raldebex.apptivelearnplus.manager;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.TextView;

import com.raldebex.apptivelearnplus.bean.BookSelectionDetails;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class AppZipFileManager {

    private static String TAG= AppZipFileManager.class.getName();
    private static final int BUFFER_SIZE = 0x2000; // 8 kB
    /**
     * The prefix removed from every file path when naming entries; zip sets it before each run and
     * zipFile reads it.
     */
    private static String parentPath = "";

    public static boolean zip(String zipFolderPath, String targetFolderPath, String zipFileName,
        Boolean flag) {

        // The target folder is created first so the zip file can be created inside it.
        new File(targetFolderPath).mkdirs();
        ZipOutputStream zipOutputStream = null;
        try {
            // The slash lets zipFileName join as a child, so "/out" and "b.zip" become
            // "/out/b.zip".
            if (!targetFolderPath.endsWith("/")) {
                targetFolderPath += "/";
            }
            String zipExportPath = targetFolderPath + zipFileName;
            File file = new File(zipExportPath);
            if (!file.exists()) {
                file.createNewFile();
            }
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            zipOutputStream = new ZipOutputStream(new BufferedOutputStream(fileOutputStream));
            // With flag true the folder's own name stays in entry names. For "/a/b" the prefix is
            // "/a/", so "/a/b/x.txt" becomes "b/x.txt". With flag false the prefix is "/a/b" and
            // the entry becomes "/x.txt".
            if (flag) {
                File oldFile = new File(zipFolderPath);
                String parentFilePath = oldFile.getParent();
                parentPath = parentFilePath + "/";
            } else {
                parentPath = zipFolderPath;
            }
            zipFile(zipOutputStream, zipFolderPath);
            // Returns true once every file is written; the close in finally then finishes the zip
            // and flushes the buffered stream.
            return true;
        } catch (IOException e) {
            Log.d(TAG, e.getMessage());
        } finally {
            if (zipOutputStream != null) {
                try {
                    zipOutputStream.close();
                } catch (IOException e) {

                }
            }
        }
        return false;
    }

    /**
     * Walks the folder depth first. Files become entries and directories are only recursed into,
     * so an empty directory produces no entry.
     */
    private static void zipFile(ZipOutputStream zipOutputStream, String zipFolderPath)
        throws IOException {
        File[] files = new File(zipFolderPath).listFiles();
        for (File file : files) {
            if (!file.isDirectory()) {
                byte[] buffer = new byte[BUFFER_SIZE];
                FileInputStream fileInputStream = new FileInputStream(file.getPath());
                BufferedInputStream bufferedInputStream = new BufferedInputStream(fileInputStream, BUFFER_SIZE);

                String filePath = file.getAbsolutePath();
                // replace removes every occurrence of the prefix, not only the leading one.
                filePath = filePath.replace(parentPath, "");
                ZipEntry zipEntry = new ZipEntry(filePath);
                zipOutputStream.putNextEntry(zipEntry);
                int count;
                while ((count = bufferedInputStream.read(buffer, 0, BUFFER_SIZE)) != -1) {
                    zipOutputStream.write(buffer, 0, count);
                }
                bufferedInputStream.close();
            } else {
                zipFile(zipOutputStream, file.getPath());
            }
        }
    }

    /**
     * Extracts every entry under unzipFileSavePath and overwrites files already there. Returns
     * true after the last entry, and false on any IOException, including the rejections thrown
     * below.
     */
    public static  Boolean unzip(String zipFilePath, String unzipFileSavePath) {
        ZipInputStream zipInputStream = null;
        try {
            zipInputStream = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFilePath)));
            ZipEntry zipEntry = null;
            byte[] buffer = new byte[BUFFER_SIZE];
            int length = -1;
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                String entryName = zipEntry.getName();
                // Drops everything up to and including the first slash, so "book/img/a.png" is
                // saved as "img/a.png". A name with no slash gives -1 and stays whole.
                entryName = entryName.substring(entryName.indexOf("/")+1);
                File file = new File(unzipFileSavePath, entryName);
                // Reject entries that would be written outside the target folder
                String targetPath = new File(unzipFileSavePath).getCanonicalPath();
                String entryPath = file.getCanonicalPath();
                if (!entryPath.equals(targetPath) && !entryPath.startsWith(targetPath + File.separator)) {
                    throw new IOException("Invalid entry: " + entryName);
                }
                // A directory entry needs its own folder and a file entry needs its parent; either
                // is created before any write.
                File parent = zipEntry.isDirectory() ? file : file.getParentFile();
                if (!parent.isDirectory() && !parent.mkdirs()) {
                    throw new FileNotFoundException("Invalid path: " + parent.getAbsolutePath());
                }
                if (zipEntry.isDirectory()) {
                    continue;
                }
                FileOutputStream fos = new FileOutputStream(file);
                try {
                    // read returns -1 at the end of the current entry, so this loop copies exactly
                    // one entry.
                    while ((length = zipInputStream.read(buffer)) != -1) {
                        fos.write(buffer, 0, length);
                    }
                } finally {
                    fos.close();
                }
            }
            return true;
        } catch (IOException e) {
            Log.d(TAG, e.getMessage());
        } finally {
            if (zipInputStream != null) {
                try {
                    zipInputStream.close();
                } catch (IOException e) {

                }
            }
        }
        return false;
    }


    /**
     * Appends outString plus the platform line separator, creating the folders and the file as
     * needed. savePath is joined to fileName without a separator, so "/x/" and "log.txt" give
     * "/x/log.txt".
     */
    public static void saveToFile(String savePath, String outString, String fileName) {
        try {
            new File(savePath).mkdirs();
            File file = new File(savePath + fileName);
            if (!file.exists()) {
                file.createNewFile();
            }
            FileOutputStream fileWriter = new FileOutputStream(file, true);
            fileWriter.write((outString + System.getProperty("line.separator")).getBytes());
            fileWriter.close();
        } catch (FileNotFoundException e) {
            Log.d(TAG, e.getMessage());
        } catch (IOException e) {
            Log.d(TAG, e.getMessage());
        }
    }

    /**
     * Shows only the first line of "Dummy1.txt" in readPath, which must end with a separator. If
     * opening or reading throws, the error is printed and the view is not updated.
     */
    public static void readFile(String readPath, Context context, TextView inputText) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(readPath + "Dummy1.txt"));
            inputText.setText(reader.readLine());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (reader != null) reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Deletes, depth first, only entries whose name contains ".zip", and stops with false at the
     * first child that is not deleted. For a folder "books" holding "a.zip", the child is deleted,
     * but "books" is kept and the result is false.
     */
    public static boolean deleteZip(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteZip(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }

        if (dir.getName().contains(".zip"))
            return dir.delete();
        else
            return false;
    }
    /**
     * Empties a folder before deleting it, because File.delete fails on a non-empty directory.
     * Returns false at the first failure and leaves the remaining children in place.
     */
    public static boolean deleteFile(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteFile(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }

        if (dir.getName().contains(""))
            return dir.delete();
        else
            return false;
    }

    /**
     * Ensures a book's files sit under mDirectoryPath/code. If that folder exists it returns true
     * without unzipping; otherwise it returns unzip's result. For "/d", code "rd1" and archive
     * "rd1.zip", it checks "/d/rd1" and extracts "/d/rd1.zip" into "/d/rd1/".
     */
    public static boolean mOpenZipFile(Activity activity,BookSelectionDetails details,String mDirectoryPath){

        String bookZip = details.getBook_assets_file();
        String bookCode = details.getBook_code();
        String bookDir=mDirectoryPath+"/"+bookCode;
        String bookZipPath=mDirectoryPath+"/"+bookZip;
        String unZipPath = mDirectoryPath+"/"+bookCode+"/";

        File fileBookDir = new File(bookDir);
        if (fileBookDir.exists()) {
            return true;
        } else {
            if (AppZipFileManager.unzip(bookZipPath, unZipPath )){
                return true;
            }
            return false;
        }

    }



}
