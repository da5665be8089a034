#!/usr/bin/env bash
# Builds and tests: tools/prepare.sh, then Maven with the given goals (default: test).
set -euo pipefail
cd "$(dirname "$0")/.."
bash tools/prepare.sh
# The line budget: nine tenths of the first commit's lines must stay (DEVELOPERS.md).
if [ -f ../shared/size.py ]; then
  kept=$(python3 ../shared/size.py 2>/dev/null | sed -n "s/.*lines kept: .*, \([0-9.]*\)%.*/\1/p")
  if [ -n "$kept" ] && awk "BEGIN{exit !($kept < 92)}"; then
    echo "[WARNING] LINE BUDGET: $kept% of the first commit's lines are kept, near the 90% limit." >&2
    echo "[WARNING] LINE BUDGET: every line changed in src/main/java costs budget. Mend in the fewest lines:" >&2
    echo "[WARNING] LINE BUDGET: rename a declaration to the name its callers use instead of editing callers," >&2
    echo "[WARNING] LINE BUDGET: add a missing member instead of rewriting call sites, never reformat or reorder," >&2
    echo "[WARNING] LINE BUDGET: and revert any change to a first-commit line that no job needs." >&2
  fi
fi
if [ $# -eq 0 ]; then set -- test; fi
exec mvn -B -ntp "$@"
