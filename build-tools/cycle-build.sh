#!/bin/bash
# Compiles the build plus the files of build-tools/cycle-set.txt (the import cycle that can only
# enter the build together, see README "Files still out of the build"), or of the list given as
# the first argument; run from the root.
# Errors: target/cycle-errors.txt, one a line, "path: (line, col) message".
cd "$(dirname "$0")/.."
mkdir -p target
grep -vxF -f "${1:-build-tools/cycle-set.txt}" build-excludes.txt > target/cycle-excludes.txt
mvn -B -ntp -q compile -Dbuild.excludes="$PWD/target/cycle-excludes.txt" > target/cycle-build.log 2>&1
rc=$?
sed 's/\x1b\[[0-9;]*m//g' target/cycle-build.log | grep -E '^\[ERROR\].*\.(kt|java): \(' | sed -E 's#.*/target/selected-src/##' | sort -u > target/cycle-errors.txt
echo "rc=$rc errors=$(wc -l < target/cycle-errors.txt) files=$(cut -d: -f1 target/cycle-errors.txt | sort -u | wc -l)"
