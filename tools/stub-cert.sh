#!/usr/bin/env bash
# Stand-in of the app's REST server (stubs/), for local runs and tests only.
# Makes, if missing, the TLS material the stand-in and its clients need:
#   <targetDir>/stub/server.p12      self-signed key + certificate for iluminacao.api.service.example (password changeit)
#   <targetDir>/stub/truststore.p12  that certificate alone, for -Djavax.net.ssl.trustStore (password changeit)
#   <targetDir>/stub/hosts           "<address> iluminacao.api.service.example", for -Djdk.net.hosts.file
# Usage: tools/stub-cert.sh <targetDir> [address, default 127.0.0.1]
set -euo pipefail

target="${1:?usage: $0 <targetDir>}"
dir="$target/stub"
host=iluminacao.api.service.example
pass=changeit
keytool="${JAVA_HOME:+$JAVA_HOME/bin/}keytool"
mkdir -p "$dir"

if [ ! -s "$dir/server.p12" ]; then
  "$keytool" -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 \
    -dname "CN=$host, OU=stub, O=local" \
    -ext "SAN=dns:$host,dns:apis.provider.example,ip:127.0.0.1" \
    -storetype PKCS12 -keystore "$dir/server.p12" -storepass "$pass" -keypass "$pass" 2>/dev/null
  rm -f "$dir/truststore.p12"
fi

if [ ! -s "$dir/truststore.p12" ] || [ "$dir/server.p12" -nt "$dir/truststore.p12" ]; then
  rm -f "$dir/truststore.p12"
  "$keytool" -exportcert -rfc -alias stub -keystore "$dir/server.p12" -storepass "$pass" -file "$dir/server.crt" 2>/dev/null
  "$keytool" -importcert -noprompt -alias stub -file "$dir/server.crt" \
    -storetype PKCS12 -keystore "$dir/truststore.p12" -storepass "$pass" 2>/dev/null
fi

[ -s "$dir/server.crt" ] || "$keytool" -exportcert -rfc -alias stub -keystore "$dir/server.p12" -storepass "$pass" -file "$dir/server.crt" 2>/dev/null
echo "${2:-127.0.0.1} $host" > "$dir/hosts"
