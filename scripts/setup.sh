#!/usr/bin/env bash
# Installs what SSTTool's tests and its MySQL configuration need on a Debian machine (Xvfb and
# MariaDB), starts MariaDB and sets it up for the dialog's MySQL defaults:
# localhost:3306, database test, user root, password root.
set -eu
missing=""
command -v xvfb-run >/dev/null || missing="$missing xvfb xauth"
command -v mariadbd >/dev/null || command -v mysqld >/dev/null || missing="$missing mariadb-server"
if [ -n "$missing" ]; then
    [ "$(id -u)" = 0 ] && SUDO="" || SUDO=sudo
    $SUDO apt-get update -q
    $SUDO env DEBIAN_FRONTEND=noninteractive apt-get install -y -q $missing
fi
if ! mysqladmin --protocol=tcp -h 127.0.0.1 -uroot -proot ping >/dev/null 2>&1; then
    if ! mysqladmin ping >/dev/null 2>&1; then
        [ "$(id -u)" = 0 ] && SUDO="" || SUDO=sudo
        $SUDO service mariadb start
    fi
    for i in $(seq 1 30); do mysqladmin ping >/dev/null 2>&1 && break; sleep 1; done
    mysql -uroot -e "ALTER USER 'root'@'localhost' IDENTIFIED VIA mysql_native_password USING PASSWORD('root') OR unix_socket; FLUSH PRIVILEGES;"
fi
mysql --protocol=tcp -h 127.0.0.1 -uroot -proot -e "CREATE DATABASE IF NOT EXISTS test"
