-- Archive RDB schema for MariaDB: engines, groups, channels and their samples.
-- Safe to run again: every table is only created when it is missing.

CREATE TABLE IF NOT EXISTS smpl_eng
(
    eng_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    name VARCHAR(100) NOT NULL,
    descr VARCHAR(100) NOT NULL DEFAULT '',
    url VARCHAR(100) NOT NULL DEFAULT ''
);

CREATE TABLE IF NOT EXISTS chan_grp
(
    grp_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    name VARCHAR(100) NOT NULL,
    descr VARCHAR(100) NOT NULL DEFAULT '',
    eng_id INT NOT NULL,
    FOREIGN KEY (eng_id) REFERENCES smpl_eng (eng_id)
);

CREATE TABLE IF NOT EXISTS smpl_mode
(
    smpl_mode_id INT NOT NULL PRIMARY KEY,
    name VARCHAR(100) NOT NULL,
    descr VARCHAR(100) NOT NULL DEFAULT ''
);
INSERT IGNORE INTO smpl_mode VALUES (1, 'Monitor', 'Store every received update'),
                                    (2, 'Scan', 'Store the value at a fixed period');

CREATE TABLE IF NOT EXISTS retent
(
    retent_id INT NOT NULL PRIMARY KEY,
    name VARCHAR(100) NOT NULL,
    descr VARCHAR(100) NOT NULL DEFAULT ''
);
INSERT IGNORE INTO retent VALUES (1, 'Forever', 'Keep all samples'),
                                 (2, 'Days', 'Keep samples for a number of days');

CREATE TABLE IF NOT EXISTS channel
(
    channel_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    name VARCHAR(100) NOT NULL,
    descr VARCHAR(100) NOT NULL DEFAULT '',
    grp_id INT NULL,
    retent_id INT NOT NULL DEFAULT 1,
    retent_val DOUBLE NOT NULL DEFAULT 0,
    smpl_mode_id INT NOT NULL DEFAULT 1,
    smpl_val DOUBLE NOT NULL DEFAULT 0,
    smpl_per DOUBLE NOT NULL DEFAULT 0,
    FOREIGN KEY (grp_id) REFERENCES chan_grp (grp_id)
);

CREATE TABLE IF NOT EXISTS severity
(
    severity_id INT NOT NULL PRIMARY KEY,
    name VARCHAR(100) NOT NULL
);
INSERT IGNORE INTO severity VALUES (1, 'OK'), (2, 'MINOR'), (3, 'MAJOR'), (4, 'INVALID');

CREATE TABLE IF NOT EXISTS sample
(
    channel_id INT NOT NULL,
    smpl_time DATETIME NOT NULL,
    nanosecs INT NOT NULL DEFAULT 0,
    severity_id INT NOT NULL,
    status_id INT NOT NULL,
    num_val INT NULL,
    float_val DOUBLE NULL,
    str_val VARCHAR(120) NULL,
    INDEX (channel_id, smpl_time)
);
