#!/usr/bin/env bash
# Start command: builds the app, then (in one Robolectric run, see src/test/java/com/selvetro/joopic/StartApp.java)
# starts the cloud stand-in (stubs/server) on a free loopback port, launches the app from its launcher
# activity as Android does, lets it run to the screen it reaches, prints that screen and saves a screenshot.
# Usage: ./start.sh [--login loginId:password] [--user loginId:password[,...]] [--png FILE]
#   --login  sign in through the app's own login screen first, then leave the app and launch it again
#   --user   the users the stand-in holds (default: the --login user)
#   --png    where the screenshot goes (default target/start/screen.png, or BUILD_DIR/start/screen.png)
# Environment: BUILD_DIR=dir builds in dir instead of target/ (the log and printed screen go there too).
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
props=()
png=
while [ $# -gt 0 ]; do
  case "$1" in
    --login) props+=("-Dstart.login=${2:?--login needs loginId:password}"); shift 2;;
    --user) props+=("-Dstart.user=${2:?--user needs loginId:password}"); shift 2;;
    --png) png=$(realpath -m "${2:?--png needs a file}"); shift 2;;
    -h|--help) sed -n '2,9p' "$0"; exit 0;;
    *) echo "unknown option: $1 (see --help)" >&2; exit 2;;
  esac
done
cd "$here"
bash .ci/setup
build=()
[ -n "${BUILD_DIR:-}" ] && build=("-DbuildDir=$BUILD_DIR")
outdir="${BUILD_DIR:-$here/target}/start"
mkdir -p "$outdir"
out="$outdir/screen.txt"
log="$outdir/run.log"
rm -f "$out"
props+=("-Dstart.png=${png:-$outdir/screen.png}")
if ! mvn -B -q ${build[@]+"${build[@]}"} test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -Dstart.out="$out" ${props[@]+"${props[@]}"} > "$log" 2>&1; then
  tail -n 60 "$log"
  echo "start failed; full log: $log" >&2
  exit 1
fi
cat "$out"
