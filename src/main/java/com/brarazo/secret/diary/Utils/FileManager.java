/*
 * Manages the diary's on-disk store. A core directory holds one folder per date, named
 * day_month_year, and each folder holds note files plus an optional "images" subfolder. Saving
 * notes, creating image paths, listing entries and pictures, and scanning dates for a month all
 * resolve paths through getCoredir. The class also offers static helpers for recursive deletion,
 * relative "time ago" text, the backup folder and the PDF export path. The instance counter
 * fileindex carries state between recursive getNewFile calls while a free numbered name is sought.
 */
package com.brarazo.secret.diary.Utils;

import android.content.Context;
import android.os.Environment;

import com.brarazo.secret.diary.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class FileManager {

    /**
     * This is null for the no-argument constructor, but getCoredir needs it non-null whenever
     * external storage is mounted.
     */
    private final File rootDir;
    private int fileindex = 0;

    public FileManager() {
        rootDir=null;
    }


    public FileManager(Context context) {
        // The leading dot gives a hidden folder named after the app, inside the app's external
        // files directory "root".
        final String appName = "." + context.getResources().getString(R.string.app_name);
        rootDir = new File(context.getExternalFilesDir("root"), appName);
    }

    public File getBackupDir(){
        // Backups go under shared external storage in Backups/Brarazo/Secret Diary With Lock. The
        // folder is created on demand, and the mkdirs result is not checked.
        File dir=new File(Environment.getExternalStorageDirectory(),"Backups");
        dir=new File(dir,"Brarazo");
        dir=new File(dir,"Secret Diary With Lock");
        if(!dir.exists())
            dir.mkdirs();
        return dir;
    }

    public File getCoredir() {

        final File out;
        final String state = Environment.getExternalStorageState();
        // The app-specific root is used only when external storage is mounted. Otherwise the
        // system data directory is returned.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            out = rootDir;
        } else {
            out = Environment.getDataDirectory();
        }
        if (!out.exists()) {
            if (out.mkdir()) {
                out.mkdirs();
            }
            // The .nomedia marker is created only when the directory is first made. It tells media
            // scanners not to index the diary images stored below it.
            final File nomedia = new File(out, ".nomedia");
            try {
                nomedia.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return out;
    }


    /**
     * Deletes depth-first, because File.delete only removes empty directories. It stops at the
     * first failure, which can leave part of the tree in place. A path that does not exist returns
     * false.
     */
    public static boolean deleteDir(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (String aChildren : children) {
                boolean success = deleteDir(new File(dir, aChildren));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    public List<File> getAllEntries() {
        final List<File> out = new ArrayList<>();

        final File[] files = getCoredir().listFiles();

        for (final File f : files) {
            // Each top-level name is treated as a date folder. getEntries returns null for missing
            // or empty folders, and those are skipped.
            final List<File> entries = getEntries(f.getName());
            if (entries != null) {
                for (File e : entries) {
                    out.add(e);
                }
            }

        }
        return out;
    }

    public List<File> getAllPictures() {
        final List<File> out = new ArrayList<>();
        final File[] files = getCoredir().listFiles();

        for (final File f : files) {
            final File fileImages = new File(f, "images");
            if (f.isDirectory() && fileImages.exists()) {
                // Only date folders with a non-empty images subfolder add files. Every file in
                // that subfolder is added.
                if (new File(f, "images").list().length > 0) {
                    out.addAll(Arrays.asList(fileImages.listFiles()));
                }
            }
        }
        return out;
    }

    public List<File> getEntries(String date) {
        final File folder = new File(getCoredir(), date);

        // Returns null, not an empty list, when the folder is missing or empty. A folder holding
        // only subdirectories such as images gives an empty list instead.
        if (!folder.exists() || folder.listFiles() == null || folder.listFiles().length == 0) {
            return null;
        } else {
            // Only plain files count as entries, so the images subfolder is excluded.
            final File[] files = folder.listFiles();
            List<File> filesProcessed = new ArrayList<>();
            for (File file : files) {
                if (!file.isDirectory())
                    filesProcessed.add(file);
            }
            return filesProcessed;
        }
    }


    private File getdatedir(String date) {

        return new File(getCoredir(), date);

    }


    /**
     * Writes the note's JSON text into the date folder, creating the folder if needed. The text is
     * written as bytes in the platform default charset. Any I/O failure is thrown to the caller.
     */
    public void SaveNote(JSONObject note, String date, String fileName, String oldName) throws Exception {
        final File folder = getdatedir(date);
        if (!folder.exists()) {
            folder.mkdir();
        }

        if (oldName != null) {
            // The old file is deleted before a name is chosen. When oldName equals fileName, the
            // edited note therefore keeps its name instead of gaining a "(1)" suffix.
            new File(folder, oldName).delete();
        }

        final File noteFile = getNewFile(folder, fileName, null);

        noteFile.createNewFile();
        try (FileOutputStream fos = new FileOutputStream(noteFile)) {
            fos.write(note.toString().getBytes());
        }
    }


    /**
     * Appends "(n)" after the full name, extension included. Example: if "a.json" and "a.json(1)"
     * exist, fileindex becomes 1, then 2, and "a.json(2)" is returned, after which fileindex is
     * reset to 0 for the next save.
     */
    private File getNewFile(File folder, String fileName, String mod) {
        File note;
        if (mod == null) {
            note = new File(folder, fileName);
        } else {
            note = new File(folder, fileName + mod);
        }
        if (note.exists()) {
            fileindex++;
            return getNewFile(folder, fileName, "(" + fileindex + ")");
        } else {
            fileindex = 0;
            return note;
        }

    }

    public String getImageFileUri(String date) {
        final File folder = getdatedir(date);
        if (!folder.exists()) {
            folder.mkdir();
        }

        final File folderimage = new File(folder, "images");
        if (!folderimage.exists()) {
            folderimage.mkdir();
        }


        // The current time in milliseconds makes the name unique per call. An empty file is
        // created, and its absolute path is returned for the caller to write the image into.
        final File img_file = new File(folderimage, "image_" + System.currentTimeMillis());
        if (!img_file.exists())
            img_file.delete();

        try {
            img_file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return img_file.getAbsolutePath();
    }


    /**
     * Returns the dates of the given month that have diary folders, cleaning the store along the
     * way. Returns null if any step throws, for example when a folder name does not parse as
     * day_month_year.
     */
    public Date[] getalldates(int month) {
        final File[] rootfiles = getCoredir().listFiles();
        final List<Date> dates = new ArrayList<>();
        try {
            for (File rootfile : rootfiles) {
                File[] imageFileList = rootfile.listFiles();
                // A folder that holds only an images directory has its images deleted first, then
                // that directory, then the folder itself, because File.delete needs empty
                // directories.
                if (imageFileList != null && imageFileList.length == 1 && imageFileList[0].getName().equals("images") && imageFileList[0].isDirectory()) {
                    if (imageFileList[0].listFiles() != null && imageFileList[0].listFiles().length > 0) {
                        for (File fileDel : imageFileList[0].listFiles())
                            fileDel.delete();
                    }
                    imageFileList[0].delete();
                    rootfile.delete();
                    continue;
                } else if (rootfile.isDirectory() && (rootfile.listFiles() == null || rootfile.listFiles().length == 0)) {
                    rootfile.delete();
                    continue;
                } else if (rootfile.isDirectory()) {
                    final int[] date = getDates(rootfile.getName());
                    int d = date[0];
                    int m = date[1];
                    int y = date[2];

                    // The middle number is compared with month as-is and passed unchanged to
                    // Calendar.set, whose month field is zero-based. For example, folder
                    // "5_2_<year>" matches month 2 and yields day 5 of March. The time of day is
                    // kept from the current instant.
                    if (m == month) {
                        final Calendar cal = Calendar.getInstance();
                        cal.set(y, m, d);
                        dates.add(cal.getTime());
                    }
                }
            }
            return dates.toArray(new Date[dates.size()]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getLastModifiedDate(long lastVisit) {
        return changeMillisToDate(lastVisit);
    }

    /**
     * Turns the time elapsed since lastVisit into upper-case relative text, or a full date once
     * more than 7 days have passed. Example: 90 minutes ago gives toSec 5400, which skips the
     * seconds branch, then toMinute 90 and toHour 1, so the result is "1 HOUR AGO". A future time
     * of 30 seconds gives toMinute 0 and so "0 MINUTES AGO".
     */
    public static String changeMillisToDate(long lastVisit) {
        Calendar calendar = Calendar.getInstance();
        long millis = calendar.getTimeInMillis() - lastVisit;
        long toSec = millis / 1000;
        String lastSeen;

        if (toSec >= 0 && toSec <= 59) {
            lastSeen = toSec == 1 || toSec == 0 ? toSec + " second ago" : toSec + " seconds ago";
            return lastSeen.toUpperCase();
        }

        long toMinute = millis / (1000 * 60);
        if (toMinute >= 60) {
            long toHour = toMinute / 60;
            if (toHour >= 24) {
                long toDay = toHour / 24;
                // Exactly 7 days still gives "7 DAYS AGO". From 8 days on, the formatted date is
                // returned.
                if (toDay > 7) {
                    calendar.setTimeInMillis(lastVisit);
                    return getCustomDateString(calendar.getTime());
                }
                lastSeen = toDay == 1 ? toDay + " day ago" : toDay + " days ago";
                return lastSeen.toUpperCase();
            } else {
                lastSeen = toHour == 1 ? toHour + " hour ago" : toHour + " hours ago";
                return lastSeen.toUpperCase();
            }
        } else {
            if (toMinute == 1) {
                lastSeen = toMinute + " minute ago";
            } else {
                lastSeen = toMinute + " minutes ago";
            }
            return lastSeen.toUpperCase();
        }
    }

    /**
     * Formats a date like "22nd Of <Month>, <year> At hh:mm AM", in English regardless of device
     * locale. Days 11 to 13 take "th" before the last-digit rules are applied, so 11 gives "11th"
     * rather than "11st".
     */
    private static String getCustomDateString(Date date) {
        final SimpleDateFormat dateFormat = new SimpleDateFormat("d", Locale.ENGLISH);
        final SimpleDateFormat monthYearFormat = new SimpleDateFormat("MMMM, yyyy", Locale.ENGLISH);
        final SimpleDateFormat hourFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
        String dateString = dateFormat.format(date);
        dateString = dateString.substring(0, 1).toUpperCase() + dateString.substring(1);

        if (date.getDate() > 10 && date.getDate() < 14) {
            dateString += "th";
        } else {
            if (dateString.endsWith("1")) {
                dateString += "st";
            } else if (dateString.endsWith("2")) {
                dateString += "nd";
            } else if (dateString.endsWith("3")) {
                dateString += "rd";
            } else {
                dateString += "th";
            }
        }

        dateString += " Of ";
        dateString += monthYearFormat.format(date);
        dateString += " At ";
        dateString += hourFormat.format(date);
        return dateString;
    }

    public static File getPdfFile() {
        // The nanoTime suffix gives each export a distinct file name in the external storage root.
        return new File(Environment.getExternalStorageDirectory(), "SecretDiaryWithLock_"+System.nanoTime() + ".pdf");
    }

    /**
     * Splits the name at its first and last underscores, so "7_11_99" gives {7, 11, 99}. A name
     * without an underscore or with non-numeric parts throws, which getalldates catches.
     */
    private static int[] getDates(String name) {
        int dayIndex = name.indexOf("_");
        int yearIndex = name.lastIndexOf("_");
        int day = Integer.valueOf(name.substring(0, dayIndex));
        int month = Integer.valueOf(name.substring(dayIndex + 1, yearIndex));
        int year = Integer.valueOf(name.substring(yearIndex + 1, name.length()));
        return new int[]{day, month, year};
    }
}
