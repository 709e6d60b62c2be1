#!/usr/bin/env bash
# Prepares the local archive RDB on MariaDB: installs mariadb-server from Debian if it is
# missing, starts it, creates the archive database, its accounts and the schema, then loads
# each SQL file given as an argument (for instance the test data). Safe to run again.
# Accounts: archive / $archive (all rights on archive), report / $report (read only).
set -e
here=$(dirname "$0")
if ! command -v mariadbd >/dev/null && ! command -v mysqld >/dev/null; then
    apt-get update -qq
    DEBIAN_FRONTEND=noninteractive apt-get install -y -qq mariadb-server >/dev/null
fi
mariadb-admin ping >/dev/null 2>&1 || service mariadb start >/dev/null
mariadb <<'SQL'
CREATE DATABASE IF NOT EXISTS archive;
CREATE USER IF NOT EXISTS 'archive'@'localhost' IDENTIFIED BY '$archive';
GRANT ALL PRIVILEGES ON archive.* TO 'archive'@'localhost';
CREATE USER IF NOT EXISTS 'report'@'localhost' IDENTIFIED BY '$report';
GRANT SELECT ON archive.* TO 'report'@'localhost';
SQL
mariadb archive < "$here/src/main/sql/archive_schema.sql"
for sql in "$@"; do
    mariadb archive < "$sql"
done
