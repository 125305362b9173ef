-- MUC Light component (stands in for MongooseIM's mod_muc_light); included at the end of the main prosody config.
plugin_paths = { (debug.getinfo(1, "S").source:match("^@(.*)/[^/]*$") or ".") }
Component "muclight.x.messaging.example" "muc_light"
	http_host = "127.0.0.1"
