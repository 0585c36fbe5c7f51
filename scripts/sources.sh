#!/usr/bin/env bash
# Lays out the sources that the build compiles: src/main/java and stubs/java as a tree of links under
# <build dir>/src-main, less every path that the exclude file names (one path or glob a line, relative to
# the source root; '#' starts a comment). The given R*.java files stand beside aapt's R and stay out.
# usage: sources.sh <basedir> <build dir> <exclude file>
set -euo pipefail
BASE=${1:?basedir}; OUT=${2:?build dir}; EXCL=${3:?exclude file}
DST="$OUT/src-main"
rm -rf "$DST"; mkdir -p "$DST"
cp -rs "$BASE/src/main/java/." "$DST/"
[ -d "$BASE/stubs/java" ] && cp -rs "$BASE/stubs/java/." "$DST/"
shopt -s nullglob globstar
while IFS= read -r line || [ -n "$line" ]; do
  line=${line%%#*}; line=$(echo "$line" | xargs)
  [ -n "$line" ] || continue
  for p in "$DST"/$line; do rm -rf "$p"; done
done < "$EXCL"
echo "sources: $(find "$DST" \( -name '*.kt' -o -name '*.java' \) | wc -l) files in the build"
