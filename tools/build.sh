#!/usr/bin/env bash
# Builds and tests: tools/prepare.sh, then Maven with the given goals (default: test).
set -euo pipefail
cd "$(dirname "$0")/.."
bash tools/prepare.sh
if [ $# -eq 0 ]; then set -- test; fi
exec mvn -B -ntp "$@"
