#!/usr/bin/env bash
# Installs what is missing and starts the app's backend on 127.0.0.1 only: a private PostgreSQL +
# PostGIS cluster (port 54329) and parse-server (port 1337). Safe to run again; waits until ready.
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
run=$here/run
pg=/usr/lib/postgresql/15/bin
[ -x $pg/initdb ] && [ -f /usr/share/postgresql/15/extension/postgis.control ] ||
    DEBIAN_FRONTEND=noninteractive apt-get install -y postgresql postgresql-15-postgis-3
mkdir -p "$run/sock"
chown -R postgres "$run"
as_pg() { runuser -u postgres -- "$@"; }
[ -f "$run/data/PG_VERSION" ] || as_pg $pg/initdb -D "$run/data" -U postgres --auth=trust -E UTF8 --locale=C.UTF-8
as_pg $pg/pg_ctl -D "$run/data" status >/dev/null || as_pg $pg/pg_ctl -D "$run/data" -l "$run/log" -w \
    -o "-c listen_addresses=127.0.0.1 -p 54329 -k $run/sock" start
psql() { as_pg /usr/bin/psql -h 127.0.0.1 -p 54329 -U postgres -v ON_ERROR_STOP=1 -qtA "$@"; }
[ "$(psql -c "SELECT 1 FROM pg_roles WHERE rolname='parse'")" = 1 ] || psql -c "CREATE ROLE parse LOGIN SUPERUSER PASSWORD 'parse'"
[ "$(psql -c "SELECT 1 FROM pg_database WHERE datname='parse'")" = 1 ] || psql -c "CREATE DATABASE parse OWNER parse"
psql -d parse -c "CREATE EXTENSION IF NOT EXISTS postgis"
cd "$here"
[ -d node_modules/parse-server ] || npm ci --no-audit --no-fund
if ! curl -sf http://127.0.0.1:1337/parse/health >/dev/null; then
    nohup ./node_modules/.bin/parse-server config.json > "$run/parse.log" 2>&1 &
    echo $! > "$run/parse.pid"
fi
for i in $(seq 1 60); do
    curl -sf http://127.0.0.1:1337/parse/health | grep -q '"ok"' && exit 0
    sleep 1
done
echo "parse-server did not start; see $run/parse.log" >&2
exit 1
