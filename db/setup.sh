#!/usr/bin/env bash
# Legt auf dem lokalen PostgreSQL die Datenbank (Standard: obtavik) mit Schema und
# Demodaten an, samt den Demo-Login-Rollen. Eine vorhandene Datenbank wird ersetzt.
# Aufruf als root oder als ein Benutzer mit Superuser-Zugang über psql.
set -e
db="${1:-obtavik}"
cd "$(dirname "$0")"
run_psql() {
    if [ "$(id -u)" = 0 ]; then runuser -u postgres -- psql "$@"; else psql "$@"; fi
}
run_psql -q -v ON_ERROR_STOP=1 -d postgres -c "SET client_min_messages = warning" \
    -c "DROP DATABASE IF EXISTS \"$db\" WITH (FORCE)" -c "CREATE DATABASE \"$db\""
cat schema.sql demo.sql | run_psql -q -v ON_ERROR_STOP=1 -d "$db" >/dev/null
echo "Datenbank $db angelegt."
