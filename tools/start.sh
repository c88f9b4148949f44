#!/usr/bin/env bash
# Start one manifest component under Robolectric, the app's host here, as the system would.
# usage: tools/start.sh [component-class] [key=value ...]   (key:b / key:i / key:l for boolean/int/long extras)
#        START_SECONDS=n to run the main looper longer (default 3)
# Prints the screen (view ids and texts), notifications and the log; writes target/start-<Activity>.png.
set -euo pipefail
cd "$(dirname "$0")/.."
component=${1:-}
shift || true
extras=$(IFS=';'; echo "$*")
mvn -B -ntp test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false \
  -Dstart.component="$component" -Dstart.extras="$extras" -Dstart.seconds="${START_SECONDS:-3}" |
  sed -n '/^== start/,/^\[INFO\] Tests run/p' | grep -v '^\[INFO\] Tests run'
