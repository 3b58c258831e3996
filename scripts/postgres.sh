#!/usr/bin/env bash
# Installs PostgreSQL from Debian's packages if absent, starts its cluster on 127.0.0.1 and creates
# the role and database of launcher/src/main/resources/midas.properties. Run as root; idempotent.
# With --fresh (CI) the database is dropped first, so the run starts from an empty schema.
set -euo pipefail
props="$(dirname "$0")/../launcher/src/main/resources/midas.properties"
prop() { sed -n "s/^$1=//p" "$props"; }
url=$(prop db.url); user=$(prop db.user); pass=$(prop db.password)
port=$(echo "$url" | sed -n 's#.*://[^:/]*:\([0-9]*\)/.*#\1#p'); port=${port:-5432}
db=${url##*/}

if ! command -v pg_lsclusters >/dev/null; then
	apt-get update -q
	DEBIAN_FRONTEND=noninteractive apt-get install -y -q postgresql
fi
ver=$(ls /usr/lib/postgresql | sort -n | tail -1)
pg_lsclusters -h | grep -q "^$ver main " || pg_createcluster "$ver" main -p "$port"
pg_ctlcluster "$ver" main status >/dev/null || pg_ctlcluster "$ver" main start -- -o "-c listen_addresses=127.0.0.1 -c port=$port"

cd /tmp
if [ "${1:-}" = "--fresh" ]; then
	runuser -u postgres -- dropdb -p "$port" --if-exists --force "$db"
fi
runuser -u postgres -- psql -q -p "$port" -v ON_ERROR_STOP=1 -v u="$user" -v p="$pass" -v d="$db" <<'SQL'
SELECT format('CREATE ROLE %I LOGIN PASSWORD %L', :'u', :'p') WHERE NOT EXISTS (SELECT 1 FROM pg_roles WHERE rolname = :'u') \gexec
SELECT format('CREATE DATABASE %I OWNER %I', :'d', :'u') WHERE NOT EXISTS (SELECT 1 FROM pg_database WHERE datname = :'d') \gexec
SELECT format('GRANT pg_read_server_files TO %I', :'u') \gexec
SELECT format('GRANT pg_write_server_files TO %I', :'u') \gexec
SQL
echo "PostgreSQL $ver on 127.0.0.1:$port, database $db, role $user"
