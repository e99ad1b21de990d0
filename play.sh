#!/usr/bin/env bash
# The start command: builds the game, then runs it under Robolectric reading commands from
# standard input (tap X Y, drag X1 Y1 X2 Y2, back, home, wait S, screen; see README.md).
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -DskipTests process-test-classes < /dev/null >&2
exec java -Drobolectric.usePreinstrumentedJars=false \
  -cp "target/classes:target/test-classes:target/aar/monitor/classes.jar:$(cat target/classpath.txt)" \
  com.talvovex.fieldrunner.host.Console
