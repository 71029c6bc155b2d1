package dev.tortero.windcuff.DataBase.SQLite;

import dev.tortero.windcuff.Windcuff;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * The single SQLite connection, to database.db in the plugin's data folder. SQLiteExecutors runs
 * its queries on con.
 */
public class SQLite {
    public static Connection con;

    public static void connect() throws SQLException {
        File file = new File(Windcuff.getInstance().getDataFolder(), "database.db");
        con = DriverManager.getConnection("jdbc:sqlite:" + file.getAbsolutePath());
        // The table is created on first start and kept afterwards.
        try (Statement statement = con.createStatement()) {
            statement.executeUpdate("CREATE TABLE IF NOT EXISTS " + getString("SQLiteTableName") + " (uuid VARCHAR(36), cuffed_player VARCHAR(16), cuffed_by VARCHAR(16), gag INT)");
        }
    }

    public static void disconnect() throws SQLException {
        if (con != null) {
            con.close();
        }
    }

    public static String getString(String path) {
        return Windcuff.getInstance().getConfig().getString(path);
    }
}
