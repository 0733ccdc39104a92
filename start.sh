#!/usr/bin/env bash
# Starts the PC server stand-in (stubs/) on 127.0.0.1 and runs MainActivity under Robolectric against
# it, printing the text and saving a PNG (target/host/<screen>.png) of each screen named here:
#   ./start.sh mas ajustes open_ajustes_apk
# Screens: gate, dashboard, inventory, operacion, insights, mas, ajustes, open_venta_nueva=<id>,
# open_cola_whatsapp, open_cierre_caja, open_ruta_reposicion, open_recepcion, open_product_id=<id>,
# open_ajustes_apk. HOST_LOGIN=user:password (default admin:admin123) or inversor:<id>:<pin>.
set -euo pipefail
cd "$(dirname "$0")"
PORT="${STUB_PORT:-8082}"
TOKEN="${STUB_TOKEN:-secret-token}"
[ $# -gt 0 ] || set -- mas
mvn -q -f stubs/pom.xml compile exec:java -Dexec.args="$PORT $TOKEN" &
SERVER=$!
trap 'kill $SERVER 2>/dev/null || true' EXIT
for _ in $(seq 1 120); do
  (exec 3<>"/dev/tcp/127.0.0.1/$PORT") 2>/dev/null && break
  sleep 1
done
HOST_SCREENS="$*" STUB_PORT="$PORT" STUB_TOKEN="$TOKEN" \
  mvn -B -q test -Dtest=HostRun -Dsurefire.failIfNoSpecifiedTests=false -DfailIfNoTests=false \
  -Dsurefire.useFile=false -DtrimStackTrace=false
