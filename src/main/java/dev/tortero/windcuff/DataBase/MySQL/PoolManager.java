package dev.tortero.windcuff.DataBase.MySQL;

import com.zaxxer.hikari.HikariConfig;
import com.zaxxer.hikari.HikariDataSource;

import dev.tortero.windcuff.Windcuff;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * The MySQL connection pool, set up from the MySQL* config keys. MySQLExecutors borrows a
 * connection for every query and gives it back through close.
 */
public class PoolManager {
    private final Windcuff plugin;
    private final HikariDataSource dataSource;

    public PoolManager(Windcuff plugin) throws SQLException {
        this.plugin = plugin;
        HikariConfig config = new HikariConfig();
        config.setJdbcUrl("jdbc:mysql://" + getString("MySQLHost") + ":" + plugin.getInt("MySQLPort") + "/" + getString("MySQLDatabase"));
        config.setUsername(getString("MySQLUser"));
        config.setPassword(getString("MySQLPassword"));
        dataSource = new HikariDataSource(config);
        // The table is created on first start and kept afterwards.
        try (Connection connection = getConnection(); Statement statement = connection.createStatement()) {
            statement.executeUpdate("CREATE TABLE IF NOT EXISTS " + getString("MySQLTableName") + " (uuid VARCHAR(36), cuffed_player VARCHAR(16), cuffed_by VARCHAR(16), gag INT)");
        }
    }

    public Connection getConnection() throws SQLException {
        return dataSource.getConnection();
    }

    /**
     * Closes what is given. Without a connection, the statement's own connection is closed, which
     * gives it back to the pool.
     */
    public void close(Connection connection, PreparedStatement statement, ResultSet resultSet) {
        try {
            if (connection == null && statement != null) {
                connection = statement.getConnection();
            }
            if (resultSet != null) resultSet.close();
            if (statement != null) statement.close();
            if (connection != null) connection.close();
        } catch (SQLException ex) {
            Windcuff.console.sendMessage(ex.toString());
        }
    }

    public void closePool() {
        dataSource.close();
    }

    public String getString(String path) {
        return plugin.getConfig().getString(path);
    }
}
