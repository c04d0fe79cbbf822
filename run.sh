#!/usr/bin/env bash
# Starts the program: backend stand-in + the launcher activity under Robolectric (see README).
#   ./run.sh [USER PASSWORD [Landlord|Broker|Employee]]
cd "$(dirname "$0")"
mvn -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false \
  -Dtcs.user="${1:-}" -Dtcs.password="${2:-}" -Dtcs.userType="${3:-Landlord}" 2>&1 |
  grep -E '^(== Screen|   )'
