CREATE TABLE IF NOT EXISTS `settings` (`activated` TEXT, `serial` TEXT, `cost` TEXT, `delay` TEXT, `credit` TEXT, `app_password` TEXT, `recover_mobile` TEXT, `host` TEXT, `host_key` TEXT, `windows_host` TEXT, `windows_id` TEXT);
INSERT INTO `settings` (`activated`, `serial`, `cost`, `delay`, `credit`, `app_password`, `recover_mobile`, `host`, `host_key`, `windows_host`, `windows_id`) SELECT '0', '', '0', '1', '', '', '', '', '', '', '' WHERE NOT EXISTS (SELECT 1 FROM `settings`);
CREATE TABLE IF NOT EXISTS `group` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `name` TEXT, `removed` INTEGER DEFAULT 0);
CREATE TABLE IF NOT EXISTS `person` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `gid` INTEGER, `name` TEXT, `mobile` TEXT);
CREATE TABLE IF NOT EXISTS `report` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `message` TEXT, `status` TEXT, `mobile` TEXT, `date` TEXT, `send_code` TEXT, `gid` TEXT);
CREATE TABLE IF NOT EXISTS `text` (`title` TEXT, `text` TEXT, `mode` TEXT);
CREATE TABLE IF NOT EXISTS `website_queue` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `message` TEXT, `receiver` TEXT, `time` TEXT, `status` TEXT, `queue_code` TEXT, `result` TEXT, `author` TEXT);
