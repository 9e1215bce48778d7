#!/usr/bin/env bash
# Start command: builds, starts the backend stand-in as a process on the app's setting
# (src/main/resources/cn/elrefen/util/server.properties), then opens the launcher GuideActivity
# in Robolectric: prints the texts it shows and writes target/start-screen.png.
set -euo pipefail
cd "$(dirname "$0")"
ADDR=$(sed -n 's/^server.address=//p' src/main/resources/cn/elrefen/util/server.properties)
PORT=$(echo "$ADDR" | sed -E 's#.*:([0-9]+)/?.*#\1#')

mkdir -p target
mvn -B test-compile dependency:build-classpath -Dmdep.includeArtifactIds=fastjson \
  -Dmdep.outputFile=target/standin.cp > target/start-build.log 2>&1 || { tail -40 target/start-build.log; exit 1; }

java -cp "target/test-classes:target/classes:$(cat target/standin.cp)" standin.StandInServer "$PORT" > target/standin.log 2>&1 &
STANDIN=$!
trap 'kill $STANDIN 2>/dev/null || true' EXIT
for i in $(seq 50); do
  grep -q listening target/standin.log && break
  kill -0 $STANDIN 2>/dev/null || { cat target/standin.log; exit 1; }
  sleep 0.2
done

status=0
mvn -B test -Dtest=StartScreen -Dsurefire.failIfNoSpecifiedTests=false -Dserver.address="$ADDR" \
  > target/start-screen.log 2>&1 || status=$?
grep -E '^== |Tests run:|BUILD|ERROR' target/start-screen.log || true
echo "== stand-in log (target/standin.log):"
cat target/standin.log
exit $status
