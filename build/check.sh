#!/usr/bin/env bash
# Developer aid: compiles every file under src/main/java with javac (after mvn generate-sources)
# into target/check, and prints the errors; used to find what is still missing.
cd "$(dirname "$0")/.."
[ -f target/cp.txt ] || mvn -q -B dependency:build-classpath -Dmdep.outputFile=target/cp.txt >/dev/null
out=${1:-target/check}
mkdir -p "$out"
find src/main/java stubs target/generated-sources/r -name '*.java' > "$out/files.txt"
javac -nowarn -XDshould-stop.ifError=FLOW -Xmaxerrs 100000 -encoding UTF-8 -d "$out" -cp "target/classes:$(cat target/cp.txt)" @"$out/files.txt" 2>&1
