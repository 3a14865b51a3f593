#!/bin/sh
# Stand-in for the Site Browser launcher of a BTS Site Manager install: runs this install's Java runtime with the
# given arguments. Site Browser takes the runtime's path from the line below.
exec "$(dirname "$0")/jre/bin/java" "$@"
