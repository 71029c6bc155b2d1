/*
 * Provides the same cuffed-player table operations as the MySQL executor, for a SQLite backend.
 * Every statement is prepared on the single shared connection held in SQLite.con, and the table
 * name comes from the SQLiteTableName config key. Each method prepares one statement, binds the
 * uuid string, runs it and closes the statement through the private close helper in a finally
 * block; the connection itself stays open for later calls. Errors are printed to the console and
 * become null, false or nothing, the same results the MySQL class gives, so the chat listener
 * applies identical checks to either.
 */
package dev.tortero.windcuff.DataBase.SQLite;

import dev.tortero.windcuff.Windcuff;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;

public class SQLiteExecutors {
    /**
     * Resolves each stored uuid to a player name through Bukkit; an empty table gives an empty
     * list and an SQL error gives null.
     */
    public List<String> getAllUUID() {
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        List<String> l = new ArrayList<>();
        try {
            // Requires SQLite.con to be open already; nothing in this class opens it.
            preparedStatement = SQLite.con.prepareStatement("SELECT * FROM " + getString("SQLiteTableName"));
            resultSet = preparedStatement.executeQuery();
            while (resultSet.next()) {
                l.add(Bukkit.getOfflinePlayer(UUID.fromString(resultSet.getString("uuid"))).getName());
            }
        } catch (SQLException ex) {
            Windcuff.console.sendMessage(ex.toString());
            return null;
        } finally {
            close(preparedStatement);
        }
        return l;
    }

    /**
     * Adds a row carrying the gag flag; setInt unboxes GAG, so it must be non-null.
     */
    public void insertCuffedPlayer(String cuffedPlayerUUID ,String cuffedPlayerNickName, String cuffedByNickName, Integer GAG) {
        PreparedStatement preparedStatement = null;
        try {
            preparedStatement = SQLite.con.prepareStatement("INSERT INTO " + getString("SQLiteTableName") + "(uuid, cuffed_player, cuffed_by, gag) VALUES (?, ?, ?, ?)");
            preparedStatement.setString(1, cuffedPlayerUUID);
            preparedStatement.setString(2, cuffedPlayerNickName);
            preparedStatement.setString(3, cuffedByNickName);
            preparedStatement.setInt(4, GAG);
            preparedStatement.executeUpdate();
        } catch (SQLException ex) {
            Windcuff.console.sendMessage(ex.toString());
        } finally {
            close(preparedStatement);
        }
    }

    /**
     * Removes every row for the uuid, after which isPlayerCuffed returns false; an absent uuid is
     * a silent no-op.
     */
    public void deleteCuffedPlayer(String UUID) {
        PreparedStatement preparedStatement = null;
        try {
            preparedStatement = SQLite.con.prepareStatement("DELETE FROM " + getString("SQLiteTableName") + " WHERE uuid=?");
            preparedStatement.setString(1, UUID);
            preparedStatement.executeUpdate();
        } catch (SQLException ex) {
            Windcuff.console.sendMessage(ex.toString());
        } finally {
            close(preparedStatement);
        }
    }

    /**
     * There is no else branch here: an empty result passes through the finally block and reaches
     * the trailing null.
     */
    public Integer getGAG(String UUID) {
        PreparedStatement preparedStatement = null;
        try {
            preparedStatement = SQLite.con.prepareStatement("SELECT * FROM " + getString("SQLiteTableName") + " WHERE uuid=?");
            preparedStatement.setString(1, UUID);
            // The result set is local to the try, so only the statement reaches the finally block.
            ResultSet resultSet = preparedStatement.executeQuery();
            if (resultSet.next())
            {
                return resultSet.getInt("gag");
            }
        } catch (SQLException ex) {
            Windcuff.console.sendMessage(ex.toString());
        } finally {
            close(preparedStatement);
        }
        return null;
    }

    /**
     * Changes the gag flag of an existing row; with no matching row nothing is written, so the
     * player must be inserted first for the flag to take effect.
     */
    public void setGAG(Integer newInformation, String UUID) {
        PreparedStatement preparedStatement = null;
        try {
            preparedStatement = SQLite.con.prepareStatement("UPDATE " + getString("SQLiteTableName") + " SET gag=? WHERE uuid=?");
            preparedStatement.setInt(1, newInformation);
            preparedStatement.setString(2, UUID);
            preparedStatement.executeUpdate();
        } catch (SQLException e) {
            Windcuff.console.sendMessage(e.toString());
        } finally {
            close(preparedStatement);
        }
    }

    /**
     * Any row for the uuid means cuffed; no row and an SQL error both return false.
     */
    public boolean isPlayerCuffed(String playerUUID) {
        PreparedStatement preparedStatement = null;
        try {
            preparedStatement = SQLite.con.prepareStatement("SELECT * FROM " + getString("SQLiteTableName") + " WHERE uuid=?");
            preparedStatement.setString(1, playerUUID);
            ResultSet resultSet = preparedStatement.executeQuery();
            if (resultSet.next())
            {
                return true;
            }
        } catch (SQLException e) {
            Windcuff.console.sendMessage(e.toString());
        } finally {
            close(preparedStatement);
        }
        return false;
    }

    /**
     * Returns the stored nickname of whoever applied the cuffs, or null if the player has no row
     * or the query fails.
     */
    public String getCuffedBy(String UUID) {
        PreparedStatement preparedStatement = null;
        try {
            preparedStatement = SQLite.con.prepareStatement("SELECT * FROM " + getString("SQLiteTableName") + " WHERE uuid=?");
            preparedStatement.setString(1, UUID);
            ResultSet resultSet = preparedStatement.executeQuery();
            if (resultSet.next())
            {
                return resultSet.getString("cuffed_by");
            }
        } catch (SQLException ex) {
            Windcuff.console.sendMessage(ex.toString());
        } finally {
            close(preparedStatement);
        }
        return null;
    }

    /**
     * Closes the statement, and with it its result set, after success, failure and early return
     * alike.
     */
    private static void close(PreparedStatement preparedStatement) {
        try {
            if (preparedStatement != null) preparedStatement.close();
        } catch (SQLException ex) {
            Windcuff.console.sendMessage(ex.toString());
        }
    }

    /**
     * Reads the plugin config on each call rather than caching the table name.
     */
    public static String getString(String path){
        return Windcuff.getInstance().getConfig().getString(path);
    }
}
