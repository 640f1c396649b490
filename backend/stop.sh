#!/usr/bin/env bash
# Stops parse-server and the private PostgreSQL cluster that start.sh started.
here=$(cd "$(dirname "$0")" && pwd)
run=$here/run
[ -f "$run/parse.pid" ] && kill "$(cat "$run/parse.pid")" 2>/dev/null; rm -f "$run/parse.pid"
[ -f "$run/data/PG_VERSION" ] && runuser -u postgres -- /usr/lib/postgresql/15/bin/pg_ctl -D "$run/data" -m fast stop
exit 0
