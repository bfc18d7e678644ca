#!/bin/sh
# Starts the menu server replacement on this machine, points the app at it and opens the app's
# first screen under Robolectric at the given location: sh start/app.sh <latitude> <longitude>
set -e
cd "$(dirname "$0")/.."
latitude=${1:-48.2082}
longitude=${2:-16.3738}
port=${MENU_PORT:-8089}
mvn -B -q test-compile > /tmp/menu-compile.log 2>&1 || { cat /tmp/menu-compile.log; exit 1; }
java -cp "target/test-classes:$(cat target/classpath.txt)" menuserver.MenuServer "$port" &
server=$!
trap 'kill $server' EXIT
mvn -B -q surefire:test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false \
    -Dmenu.server="http://127.0.0.1:$port/json/" -Dlatitude="$latitude" -Dlongitude="$longitude" \
    2>&1 | grep -v 'Robolectric\] WARN' | sed 's/\x1b\[0m//g'
