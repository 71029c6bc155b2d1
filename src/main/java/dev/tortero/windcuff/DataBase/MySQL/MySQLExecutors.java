/*
 * Stores and queries cuffed-player records in a MySQL table whose name is read from the
 * MySQLTableName config key on every call. Each method borrows a connection from the plugin's pool
 * manager and runs one prepared statement keyed by the player's uuid string. It then hands the
 * statement and result set to the pool manager's close in a finally block. SQL failures are never
 * thrown to the caller: they are printed to the console and become null, false or a silent no-op,
 * so callers cannot tell an error from a missing row.
 */
package dev.tortero.windcuff.DataBase.MySQL;

import dev.tortero.windcuff.Windcuff;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;

public class MySQLExecutors {
    /**
     * Returns player names, not UUIDs: each row's uuid column is parsed and resolved through
     * Bukkit's offline-player lookup. No rows gives an empty list and an SQL error gives null, so
     * callers must handle both.
     */
    public List<String> getAllUUID(){
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        List<String> l = new ArrayList<>();
        try {
            preparedStatement = Windcuff.getInstance().getPoolManager().getConnection().prepareStatement("SELECT * FROM " + getString("MySQLTableName"));
            resultSet = preparedStatement.executeQuery();
            while (resultSet.next()) {
                // UUID.fromString throws IllegalArgumentException for a value not in UUID form;
                // that exception is not caught here and ends the whole call.
                l.add(Bukkit.getOfflinePlayer(UUID.fromString(resultSet.getString("uuid"))).getName());
            }
        } catch (SQLException ex) {
            Windcuff.console.sendMessage(ex.toString());
            return null;
        } finally {
            // Runs after the loop, after a caught exception and after the early return alike.
            Windcuff.getInstance().getPoolManager().close(null, preparedStatement, resultSet);
        }
        return l;
    }

    /**
     * Adds one row for a newly cuffed player; GAG is the flag that getGAG reads and setGAG
     * changes, and the chat listener treats 1 as gagged.
     */
    public void insertCuffedPlayer(String cuffedPlayerUUID, String cuffedPlayerNickName, String cuffedByNickName, Integer GAG) {
        PreparedStatement preparedStatement = null;
        try {
            preparedStatement = Windcuff.getInstance().getPoolManager().getConnection().prepareStatement("INSERT INTO " + getString("MySQLTableName") + "(uuid, cuffed_player, cuffed_by, gag) VALUES (?, ?, ?, ?)");
            preparedStatement.setString(1, cuffedPlayerUUID);
            preparedStatement.setString(2, cuffedPlayerNickName);
            preparedStatement.setString(3, cuffedByNickName);
            // setInt takes a primitive, so GAG is unboxed here and must not be null.
            preparedStatement.setInt(4, GAG);
            preparedStatement.executeUpdate();
        } catch (SQLException ex) {
            Windcuff.console.sendMessage(ex.toString());
        } finally {
            Windcuff.getInstance().getPoolManager().close(null, preparedStatement, null);
        }
    }

    public void deleteCuffedPlayer(String UUID) {
        PreparedStatement preparedStatement = null;
        try {
            preparedStatement = Windcuff.getInstance().getPoolManager().getConnection().prepareStatement("DELETE FROM " + getString("MySQLTableName") + " WHERE uuid=?");
            preparedStatement.setString(1, UUID);
            preparedStatement.executeUpdate();
        } catch (SQLException ex) {
            Windcuff.console.sendMessage(ex.toString());
        } finally {
            Windcuff.getInstance().getPoolManager().close(null, preparedStatement, null);
        }
    }

    /**
     * Returns the gag column of the first row for the uuid, or null when there is no row or the
     * query fails.
     */
    public Integer getGAG(String UUID) {
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        try {
            preparedStatement = Windcuff.getInstance().getPoolManager().getConnection().prepareStatement("SELECT * FROM " + getString("MySQLTableName") + " WHERE uuid=?");
            preparedStatement.setString(1, UUID);
            resultSet = preparedStatement.executeQuery();
            if (resultSet.next())
            {
                // The value is read before the finally block closes the result set, so the close
                // does not affect what is returned.
                return resultSet.getInt("gag");
            }else {
                return null;
            }
        } catch (SQLException ex) {
            Windcuff.console.sendMessage(ex.toString());
        } finally {
            Windcuff.getInstance().getPoolManager().close(null, preparedStatement, resultSet);
        }
        // Reached only after a caught SQLException, since both branches above return.
        return null;
    }

    /**
     * Updates every row with this uuid; when none matches, executeUpdate changes nothing and no
     * error is reported.
     */
    public void setGAG(Integer newInformation, String UUID) {
        PreparedStatement preparedStatement = null;
        try {
            preparedStatement = Windcuff.getInstance().getPoolManager().getConnection().prepareStatement("UPDATE " + getString("MySQLTableName") + " SET gag=? WHERE uuid=?");
            preparedStatement.setInt(1, newInformation);
            preparedStatement.setString(2, UUID);
            preparedStatement.executeUpdate();
        } catch (SQLException e) {
            Windcuff.console.sendMessage(e.toString());
        } finally {
            Windcuff.getInstance().getPoolManager().close(null, preparedStatement, null);
        }
    }

    /**
     * A query failure is treated the same as no row, so an error reports the player as not cuffed.
     */
    public boolean isPlayerCuffed(String playerUUID) {
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        try {
            preparedStatement = Windcuff.getInstance().getPoolManager().getConnection().prepareStatement("SELECT * FROM " + getString("MySQLTableName") + " WHERE uuid=?");
            preparedStatement.setString(1, playerUUID);
            resultSet = preparedStatement.executeQuery();
            if (resultSet.next())
            {
                return true;
            }else {
                return false;
            }
        } catch (SQLException e) {
            Windcuff.console.sendMessage(e.toString());
        } finally {
            Windcuff.getInstance().getPoolManager().close(null, preparedStatement, resultSet);
        }
        return false;
    }

    /**
     * Returns the cuffed_by column, which insertCuffedPlayer fills with the cuffer's nickname, or
     * null for no row or an error.
     */
    public String getCuffedBy(String UUID) {
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        try {
            preparedStatement = Windcuff.getInstance().getPoolManager().getConnection().prepareStatement("SELECT * FROM " + getString("MySQLTableName") + " WHERE uuid=?");
            preparedStatement.setString(1, UUID);
            resultSet = preparedStatement.executeQuery();
            if (resultSet.next())
            {
                return resultSet.getString("cuffed_by");
            }else{
                return null;
            }
        } catch (SQLException ex) {
            Windcuff.console.sendMessage(ex.toString());
        } finally {
            Windcuff.getInstance().getPoolManager().close(null, preparedStatement, resultSet);
        }
        return null;
    }

    /**
     * Static, so the SQL strings can be built from either instance or static code; it reads the
     * plugin config on each call rather than caching the table name.
     */
    public static String getString(String path){
        return Windcuff.getInstance().getConfig().getString(path);
    }
}
