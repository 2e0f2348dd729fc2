#!/bin/bash
# Device stand-in: runs the phone (PhoneMain) with stdin attached. Builds the test class path once
# (target/phone-classpath.txt, made again when pom.xml is newer); run from anywhere, works in the
# project root. Extra JVM options (e.g. -Dphone.server=http://127.0.0.1:8080/) go in PHONE_OPTS.
set -e
cd "$(dirname "$0")/../.."
mvn -B -q test-compile < /dev/null >&2
if [ ! -s target/phone-classpath.txt ] || [ pom.xml -nt target/phone-classpath.txt ]; then
    mvn -B -q dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/phone-classpath.txt < /dev/null >&2
fi
exec java --add-opens=java.base/java.io=ALL-UNNAMED -Drobolectric.usePreinstrumentedJars=false $PHONE_OPTS \
    -cp "target/test-classes:target/classes:$(cat target/phone-classpath.txt)" com.telvivo.stubs.phone.PhoneMain "$@"
