-- Stand-in XMPP server setup: Debian's prosody for x.messaging.example, plain c2s on 127.0.0.1:5222 without TLS
-- (started by stubs/servers.sh). Its state lives in target/servers/ of the project, found from this file's place.
local here = debug.getinfo(1, "S").source:match("^@(.*)/[^/]*$") or "."
local state = here .. "/../../target/servers"

run_as_root = true
pidfile = state .. "/prosody.pid"
data_path = state .. "/prosody-data"
log = { info = state .. "/prosody.log" }
certificates = "/etc/prosody/certs"

interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
c2s_interfaces = { "127.0.0.1" }
s2s_ports = { }
http_ports = { 5280 }
http_interfaces = { "127.0.0.1" }
https_ports = { }
component_ports = { }

c2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_plain"
storage = "internal"
allow_registration = false

modules_enabled = { "roster", "saslauth", "disco", "presence", "message", "iq", "offline", "time", "ping", "posix" }
modules_disabled = { "s2s", "tls" }

VirtualHost "x.messaging.example"

-- the MUC Light component (groups); must stay last, as settings after it would belong to the component
Include "muclight.cfg.lua"
