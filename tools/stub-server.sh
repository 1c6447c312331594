#!/usr/bin/env bash
# Stand-in of the app's REST server (stubs/), for local runs and tests only.
# Compiles the server (stubs/src/stub: StubServer, Routes, Store) into target/stub-classes, makes the certificate (tools/stub-cert.sh target)
# and runs stub.StubServer in the foreground on 127.0.0.1:443 (needs root for port 443).
# Usage: tools/stub-server.sh [port] [seed.json] [server.p12]
# Try:   curl --resolve iluminacao.api.service.example:443:127.0.0.1 --cacert target/stub/server.crt \
#          -H 'Content-Type: application/json' -d '{"userName":"tecnico","password":"senha123"}' \
#          https://iluminacao.api.service.example/api/token
set -euo pipefail

root="$(cd "$(dirname "$0")/.." && pwd)"
cd "$root"
gson="${GSON_JAR:-$HOME/.m2/repository/com/google/code/gson/gson/2.13.2/gson-2.13.2.jar}"
if [ ! -f "$gson" ]; then
  (cd /tmp && mvn -q dependency:get -Dartifact=com.google.code.gson:gson:2.13.2)
fi
java="${JAVA_HOME:+$JAVA_HOME/bin/}java"
javac="${JAVA_HOME:+$JAVA_HOME/bin/}javac"

out=target/stub-classes
mkdir -p "$out"
"$javac" -Xlint:-classfile -nowarn -encoding UTF-8 --release 17 -cp "$gson" -d "$out" stubs/src/stub/{StubServer,Routes,Store}.java
tools/stub-cert.sh target
exec "$java" -cp "$out:$gson" stub.StubServer "$@"
