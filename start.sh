#!/bin/bash
# The start command: builds, starts the backend stand-in on 127.0.0.1 and BootActivity under
# Robolectric, and reads the phone's commands from standard input (see README).
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -B -ntp test-compile dependency:build-classpath -Dmdep.outputFile=target/test-cp.txt </dev/null >&2
exec java -Drobolectric.usePreinstrumentedJars=false -Dfile.encoding=UTF-8 \
  -cp "target/test-classes:target/classes:$(cat target/test-cp.txt)" \
  org.junit.runner.JUnitCore com.valmeren.box.dnsw.Driver
