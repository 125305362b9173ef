-- Stand-in for MongooseIM's MUC Light (urn:xmpp:muclight:0), which no served XMPP server has: a prosody 0.12
-- component with rooms, configuration, affiliations, groupchat fan-out, change notices and the group archive.
local st = require "util.stanza";
local jid_util = require "util.jid";
local json = require "util.json";
local uuid = require "util.uuid".generate;
local formdecode, urldecode = require "util.http".formdecode, require "util.http".urldecode;

local NS = "urn:xmpp:muclight:0";
local host = module.host;
local store = module:open_store("muc_light");
local archive = module:open_store("muc_light_archive");
local archive_max = module:get_option_number("muc_light_archive_max", 1000);
local rooms = store:get("rooms") or {};

local function save() store:set("rooms", rooms); end
local function new_version() return uuid():sub(1, 8); end
local function now_ms() return math.floor(require "util.time".now() * 1000); end

local function occupants_of(room)
	local list = {};
	for user, aff in pairs(room.aff) do if aff ~= "none" then list[#list + 1] = user; end end
	return list;
end

-- groupchat cannot go to a bare JID in prosody, so each connected resource gets its own copy
local function send_to_user(user, stanza)
	local bare = prosody.bare_sessions[user];
	if not bare then return; end
	for full in pairs(bare.sessions) do
		local out = st.clone(stanza);
		out.attr.to = user .. "/" .. full;
		module:send(out);
	end
end

local function notice(room_jid, xmlns)
	return st.message({ from = room_jid, type = "groupchat", id = uuid() }):tag("x", { xmlns = NS .. xmlns });
end

local function add_users(x, users)
	for user, aff in pairs(users) do x:tag("user", { affiliation = aff }):text(user):up(); end
	return x;
end

-- changes: user -> new affiliation; those staying see every change, those removed only their own
local function notify_affiliations(room_jid, room, before, changes, prev)
	for user, aff in pairs(changes) do
		if aff == "none" then
			send_to_user(user, notice(room_jid, "#affiliations"):tag("version"):text(room.version):up()
				:tag("user", { affiliation = "none" }):text(user):up():up():tag("body"):up());
		end
	end
	for _, user in ipairs(occupants_of(room)) do
		local x = notice(room_jid, "#affiliations");
		if before[user] and before[user] ~= "none" and prev then x:tag("prev-version"):text(prev):up(); end
		x:tag("version"):text(room.version):up();
		add_users(x, changes);
		send_to_user(user, x:up():tag("body"):up());
	end
end

local function apply_affiliations(room, changes)
	local before = {};
	for u, a in pairs(room.aff) do before[u] = a; end
	for user, aff in pairs(changes) do
		if aff == "none" then room.aff[user] = nil; else room.aff[user] = aff; end
	end
	local has_owner, first = false, nil;
	for u, a in pairs(room.aff) do
		if a == "owner" then has_owner = true; end
		first = first or u;
	end
	if not has_owner and first then room.aff[first] = "owner"; changes[first] = "owner"; end
	return before;
end

local function read_config(query, cfg)
	for child in query:childtags() do
		if child.name ~= "version" then cfg[child.name] = child:get_text() or ""; end
	end
	return cfg;
end

local function config_tags(q, room)
	q:tag("version"):text(room.version):up();
	for k, v in pairs(room.config) do q:tag(k):text(v):up(); end
	return q;
end

local function read_users(el, into)
	for u in el:childtags("user") do
		local user = jid_util.prep(jid_util.bare(u:get_text() or ""));
		local aff = u.attr.affiliation;
		if user and (aff == "owner" or aff == "member" or aff == "none") then into[user] = aff; end
	end
	return into;
end

local function create(origin, stanza, query, node)
	if rooms[node] then return origin.send(st.error_reply(stanza, "cancel", "conflict")); end
	local creator = jid_util.bare(stanza.attr.from);
	local room = { config = { roomname = "Untitled", subject = "" }, aff = {}, version = new_version() };
	local conf = query:get_child("configuration");
	if conf then read_config(conf, room.config); end
	local changes = {};
	local occ = query:get_child("occupants");
	if occ then read_users(occ, changes); end
	for u, a in pairs(changes) do changes[u] = (a == "none") and nil or "member"; end
	changes[creator] = "owner";
	rooms[node] = room;
	apply_affiliations(room, changes);
	save();
	local room_jid = node .. "@" .. host;
	origin.send(st.reply(stanza):add_child(st.stanza("query", { xmlns = NS .. "#create" })));
	notify_affiliations(room_jid, room, {}, changes, nil);
	return true;
end

local function handle_room_iq(event)
	local origin, stanza = event.origin, event.stanza;
	local node = jid_util.node(stanza.attr.to);
	local query = stanza.tags[1];
	local xmlns = query and query.attr.xmlns;
	if not (xmlns and xmlns:sub(1, #NS) == NS) then return; end
	local t = stanza.attr.type;
	if xmlns == NS .. "#create" and t == "set" then return create(origin, stanza, query, node); end
	local room, user = rooms[node], jid_util.bare(stanza.attr.from);
	if not room then return origin.send(st.error_reply(stanza, "cancel", "item-not-found")); end
	local mine = room.aff[user];
	if not mine then return origin.send(st.error_reply(stanza, "cancel", "forbidden")); end
	local room_jid = node .. "@" .. host;
	local reply = st.reply(stanza);
	if t == "get" and xmlns == NS .. "#configuration" then
		return origin.send(reply:add_child(config_tags(st.stanza("query", { xmlns = xmlns }), room)));
	elseif t == "get" and xmlns == NS .. "#affiliations" then
		local q = st.stanza("query", { xmlns = xmlns }):tag("version"):text(room.version):up();
		return origin.send(reply:add_child(add_users(q, room.aff)));
	elseif t == "get" and xmlns == NS .. "#info" then
		local q = st.stanza("query", { xmlns = xmlns }):tag("version"):text(room.version):up():tag("configuration");
		for k, v in pairs(room.config) do q:tag(k):text(v):up(); end
		q:up():tag("occupants");
		return origin.send(reply:add_child(add_users(q, room.aff)));
	elseif t == "set" and xmlns == NS .. "#configuration" then
		if mine ~= "owner" then return origin.send(st.error_reply(stanza, "auth", "forbidden")); end
		local changed = read_config(query, {});
		local prev = room.version;
		for k, v in pairs(changed) do room.config[k] = v; end
		room.version = new_version();
		save();
		origin.send(reply);
		for _, u in ipairs(occupants_of(room)) do
			local x = notice(room_jid, "#configuration"):tag("prev-version"):text(prev):up():tag("version"):text(room.version):up();
			for k, v in pairs(changed) do x:tag(k):text(v):up(); end
			send_to_user(u, x:up():tag("body"):up());
		end
		return true;
	elseif t == "set" and xmlns == NS .. "#affiliations" then
		local changes = read_users(query, {});
		if mine ~= "owner" then -- a member may only leave
			for u, a in pairs(changes) do
				if u ~= user or a ~= "none" then return origin.send(st.error_reply(stanza, "auth", "forbidden")); end
			end
		end
		local prev = room.version;
		room.version = new_version();
		local before = apply_affiliations(room, changes);
		if next(room.aff) == nil then rooms[node] = nil; end
		save();
		origin.send(reply);
		notify_affiliations(room_jid, room, before, changes, prev);
		return true;
	elseif t == "set" and xmlns == NS .. "#destroy" then
		if mine ~= "owner" then return origin.send(st.error_reply(stanza, "auth", "forbidden")); end
		rooms[node] = nil;
		save();
		origin.send(reply);
		local changes = {};
		for u in pairs(room.aff) do changes[u] = "none"; end
		room.aff = {};
		notify_affiliations(room_jid, room, {}, changes, nil);
		return true;
	end
	return origin.send(st.error_reply(stanza, "cancel", "feature-not-implemented"));
end

local function handle_host_iq(event)
	local origin, stanza = event.origin, event.stanza;
	local query = stanza.tags[1];
	local xmlns = query and query.attr.xmlns;
	if stanza.attr.type == "get" and xmlns == "http://jabber.org/protocol/disco#items" then
		local user, q = jid_util.bare(stanza.attr.from), st.stanza("query", { xmlns = xmlns });
		for node, room in pairs(rooms) do
			if room.aff[user] then
				q:tag("item", { jid = node .. "@" .. host, name = room.config.roomname, version = room.version }):up();
			end
		end
		return origin.send(st.reply(stanza):add_child(q));
	elseif stanza.attr.type == "get" and xmlns == "http://jabber.org/protocol/disco#info" then
		return origin.send(st.reply(stanza):query(xmlns)
			:tag("identity", { category = "conference", type = "text", name = "MUC Light" }):up()
			:tag("feature", { var = NS }):up());
	elseif stanza.attr.type == "set" and xmlns == NS .. "#create" then
		return create(origin, stanza, query, uuid());
	end
	if stanza.attr.type == "get" or stanza.attr.type == "set" then
		return origin.send(st.error_reply(stanza, "cancel", "service-unavailable"));
	end
	return true;
end

-- archive entry: the group JSON body (or a text wrapped in that shape) plus "from", the author's bare JID
local function archive_entry(stanza, sender)
	local body = stanza:get_child_text("body");
	if not body or body == "" then return; end
	local obj = body:sub(1, 1) == "{" and json.decode(body) or nil;
	if type(obj) ~= "table" then
		obj = { id = stanza.attr.id, body = body, content_type = "text/plain", type = "groupchat" };
	end
	obj.id = obj.id or stanza.attr.id or uuid();
	obj.created_at = tonumber(obj.created_at) or now_ms();
	obj.from = sender;
	return obj;
end

module:hook("message/bare", function(event)
	local origin, stanza = event.origin, event.stanza;
	if stanza.attr.type == "error" then return true; end
	local node = jid_util.node(stanza.attr.to);
	local room, sender = rooms[node], jid_util.bare(stanza.attr.from);
	if not room or not room.aff[sender] or stanza.attr.type ~= "groupchat" then
		return origin.send(st.error_reply(stanza, "cancel", "not-acceptable"));
	end
	local out = st.clone(stanza);
	out.attr.from = node .. "@" .. host .. "/" .. sender;
	local entry = archive_entry(stanza, sender);
	if entry then
		local list = archive:get(node) or {};
		list[#list + 1] = { t = entry.created_at, j = json.encode(entry) };
		while #list > archive_max do table.remove(list, 1); end
		archive:set(node, list);
	end
	for _, user in ipairs(occupants_of(room)) do send_to_user(user, out); end
	return true;
end);

module:hook("iq/bare", handle_room_iq);
module:hook("iq/host", handle_host_iq);
module:hook("presence/bare", function() return true; end);
module:hook("presence/host", function() return true; end);

-- GET /messages/rooms/<room node>/messages?limit=&after=<epoch ms>: the archive the REST stand-in hands on
module:depends("http");
module:provides("http", {
	default_path = "/messages";
	route = {
		["GET /rooms/*"] = function(event, path)
			local node = path:match("^([^/]+)/messages$");
			if not node then return 404; end
			node = urldecode(node);
			local q = event.request.url.query and formdecode(event.request.url.query) or {};
			local after, limit = tonumber(q.after) or -1, tonumber(q.limit) or 200;
			local picked = {};
			for _, e in ipairs(archive:get(node) or {}) do
				if e.t > after then picked[#picked + 1] = e.j; end
			end
			while #picked > limit do table.remove(picked, 1); end
			event.response.headers.content_type = "application/json";
			return "[" .. table.concat(picked, ",") .. "]";
		end;
	};
});
