#!/usr/bin/env bash
# Starts or stops the stand-in servers on 127.0.0.1: prosody (XMPP), s3rver (S3) and stubs/server (REST API, maps,
# companies). Usage: bash stubs/servers.sh [start|stop]  (start is the default). State and logs: target/servers/.
set -euo pipefail
ROOT="$(cd "$(dirname "${BASH_SOURCE[0]}")/.." && pwd)"
STATE="$ROOT/target/servers"
XMPP_PORT=5222 S3_PORT=4568 API_PORT=8095 MEDIA_PORT=8096
PROSODY_CFG="$ROOT/stubs/prosody/prosody.cfg.lua"
# the one bucket the app's S3 calls name (Utilities.getTransferUtility's default bucket)
BUCKET=$(sed -n 's/.*defaultBucket("\([^"]*\)").*/\1/p' "$ROOT/src/main/java/com/fenreza/android/utilities/Utilities.java")
S3RVER_DIR="${FENREZA_S3RVER_DIR:-${HOME:-/tmp}/.cache/fenreza-s3rver}"

up() { (exec 3<>"/dev/tcp/127.0.0.1/$1") 2>/dev/null; }

wait_port() { # port name seconds
  for _ in $(seq $(( $3 * 5 ))); do up "$1" && return 0; sleep 0.2; done
  echo "$2 did not open port $1; see $STATE/$2.log" >&2; return 1
}

launch() { # name command...: runs detached, logs to target/servers/NAME.log, pid in NAME.pid
  local name=$1; shift
  setsid nohup "$@" >"$STATE/$name.log" 2>&1 </dev/null &
  echo $! >"$STATE/$name.pid"
}

start() {
  mkdir -p "$STATE"
  if ! command -v prosody >/dev/null; then apt-get update -qq && apt-get install -y -qq prosody >/dev/null; fi
  if ! command -v npm >/dev/null; then apt-get update -qq && apt-get install -y -qq nodejs npm >/dev/null; fi
  if [ ! -x "$S3RVER_DIR/node_modules/.bin/s3rver" ]; then
    mkdir -p "$S3RVER_DIR" && npm install --prefix "$S3RVER_DIR" --no-audit --no-fund --silent s3rver@3.7.1 >/dev/null
  fi

  if up $XMPP_PORT; then echo "XMPP port $XMPP_PORT already open: prosody left as it is"
  else launch prosody-run prosody -F --config "$PROSODY_CFG"; wait_port $XMPP_PORT prosody-run 30; fi

  if up $S3_PORT; then echo "S3 port $S3_PORT already open: s3rver left as it is"
  else
    mkdir -p "$STATE/s3"
    launch s3rver node "$S3RVER_DIR/node_modules/.bin/s3rver" -d "$STATE/s3" -a 127.0.0.1 -p $S3_PORT \
      --allow-mismatched-signatures --configure-bucket "$BUCKET"
    wait_port $S3_PORT s3rver 30
  fi

  if up $API_PORT; then echo "API port $API_PORT already open: API stand-in left as it is"
  else
    # the pictures' https certificate (127.0.0.1), and the trust store the app's JVM is given (README, Settings)
    if [ ! -f "$STATE/trust.p12" ]; then
      rm -f "$STATE/stub.p12"
      keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=127.0.0.1 -ext san=ip:127.0.0.1 \
        -keystore "$STATE/stub.p12" -storetype PKCS12 -storepass changeit -noprompt 2>/dev/null
      keytool -exportcert -alias stub -keystore "$STATE/stub.p12" -storepass changeit -file "$STATE/stub.crt" 2>/dev/null
      keytool -importcert -alias stub -file "$STATE/stub.crt" -keystore "$STATE/trust.p12" -storetype PKCS12 \
        -storepass changeit -noprompt >/dev/null 2>&1
    fi
    javac -nowarn -d "$ROOT/target/server" $(find "$ROOT/stubs/server" -name '*.java')
    (cd "$ROOT" && launch api java -Djava.awt.headless=true -cp "$ROOT/target/server" -Dstub.port=$API_PORT \
      -Dstub.media.port=$MEDIA_PORT -Dstub.keystore="$STATE/stub.p12" \
      -Dstub.xmpp.port=$XMPP_PORT -Dstub.prosody.config="$PROSODY_CFG" -Dstub.companies="$ROOT/stubs/server/companies.json" ApiServer)
    wait_port $API_PORT api 30
  fi
  for _ in $(seq 150); do curl -sf "http://127.0.0.1:$API_PORT/admin/status" | grep -q '"ready":true' && break; sleep 0.2; done
  curl -sf "http://127.0.0.1:$API_PORT/admin/status" | grep -q '"ready":true' || echo "companies not all online yet: see $STATE/api.log" >&2

  cat <<EOF
Stand-in servers up (logs in $STATE):
  XMPP   prosody   127.0.0.1:$XMPP_PORT, domain x.messaging.example, MUC Light muclight.x.messaging.example
  S3     s3rver    http://127.0.0.1:$S3_PORT, bucket $BUCKET, key/secret S3RVER/S3RVER
  API    stand-in  http://127.0.0.1:$API_PORT (SMS codes in api.log and at /admin/sms/{phone})
  Media  stand-in  https://127.0.0.1:$MEDIA_PORT (logos, photos; certificate trusted through $STATE/trust.p12)
  Maps   stand-in  http://127.0.0.1:$API_PORT/maps/api/staticmap, /maps/api/geocode/json
The app reaches them with:
  -Dfenreza.api.url=http://127.0.0.1:$API_PORT -Dfenreza.xmpp.host=127.0.0.1 -Dfenreza.xmpp.port=$XMPP_PORT -Dfenreza.s3.endpoint=http://127.0.0.1:$S3_PORT -Dfenreza.maps.url=http://127.0.0.1:$API_PORT
  -Djavax.net.ssl.trustStore=$STATE/trust.p12 -Djavax.net.ssl.trustStorePassword=changeit
EOF
}

stop() {
  for name in api s3rver prosody-run; do
    local f="$STATE/$name.pid"
    [ -f "$f" ] || continue
    local pid; pid=$(cat "$f")
    if kill "$pid" 2>/dev/null; then
      for _ in $(seq 50); do kill -0 "$pid" 2>/dev/null || break; sleep 0.2; done
      kill -9 "$pid" 2>/dev/null || true
      echo "stopped $name ($pid)"
    fi
    rm -f "$f"
  done
}

case "${1:-start}" in
  start) start ;;
  stop) stop ;;
  *) echo "usage: $0 [start|stop]" >&2; exit 2 ;;
esac
