-- Stands in for the app's chat server (which can't be had): Prosody on this machine only, accounts registered in-band, no TLS demanded.
-- start.sh starts it: prosody --config stubs/prosody/prosody.cfg.lua
daemonize = false
data_path = "/tmp/hsz-prosody"
-- No TLS: no certificates are needed; this keeps Prosody from looking beside the config for them.
certificates = "/tmp/hsz-prosody"
log = { info = "/tmp/hsz-prosody/prosody.log" }
-- Prosody refuses to run as root unless "posix" is left out.
modules_disabled = { "posix", "s2s" }
modules_enabled = { "roster", "saslauth", "disco", "register", "ping", "offline" }
interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
allow_registration = true
min_seconds_between_registrations = 0
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_plain"

VirtualHost "localhost"
