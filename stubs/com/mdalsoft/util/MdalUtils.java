/* Small replacement of the application modules' utilities the project is built on,
   written for this project: only the members the project calls. */
package com.mdalsoft.util;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import megasoft.search.LocalFindModule;

public class MdalUtils {

    /** A reader on the file at path (UTF-8 is not assumed: the platform encoding, as plain files are written). */
    public static BufferedReader getReader(String path) {
        try {
            return new BufferedReader(new InputStreamReader(new FileInputStream(path)));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The properties of file, backed by defaults when given. */
    public static Properties getProperties(String file, Properties defaults) {
        Properties p = defaults == null ? new Properties() : new Properties(defaults);
        try (FileInputStream in = new FileInputStream(file)) {
            p.load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return p;
    }

    /** Adds the pairs of "k=v;k2=v2" to into (a new map when null) and returns it. */
    public static Map mergeParams(String s, Map into) {
        Map m = into == null ? new HashMap() : into;
        if (s == null)
            return m;
        for (String pair : s.split(";")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                m.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
        }
        return m;
    }

    /** The time of day of millis as "HH:mm". */
    public static String getHour(long millis) {
        return new SimpleDateFormat("HH:mm").format(new Date(millis));
    }

    /**
     * True when exp (or one of its causes) says the module's database connection is closed or
     * lost: an SQL state of class 08, or the connection itself reports it is closed.
     */
    public static boolean isConnexionClosedException(Exception exp, LocalFindModule lfm) {
        for (Throwable t = exp; t != null; t = t.getCause())
            if (t instanceof java.sql.SQLException && ((java.sql.SQLException) t).getSQLState() != null
                    && ((java.sql.SQLException) t).getSQLState().startsWith("08"))
                return true;
        try {
            java.sql.Connection c = lfm.getDatabase().getJdbcConnection();
            return c == null || c.isClosed() || !c.isValid(2);
        } catch (Exception e) {
            return true;
        }
    }
}
