#!/usr/bin/env bash
# Builds SSTTool and starts it in the current folder (SSTTool.ini, SSTTool.log and update/ lie
# there), with the stand-ins of stubs/ on the class path. A class name as first argument starts
# that console program instead, with the arguments that follow:
#   ssttool.sh                                   the GUI
#   ssttool.sh at.telbelor.test.TestServer       the console server on port 2000
#   ssttool.sh at.telbelor.test.TestClient HOST  the console client to HOST:2000
set -eu
home=$(cd "$(dirname "$0")" && pwd)
mvn -B -q -f "$home/pom.xml" -DskipTests package
main=at.telbelor.ssttool.gui.SSTToolGUI
case "${1:-}" in at.*) main=$1; shift ;; esac
exec java -cp "$home/target/classes:$home/target/lib/*" "$main" "$@"
