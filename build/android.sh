#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs onto the class path, links the app's and the
# libraries' resources with Debian's aapt, writes the R classes, and lays out the sources that are not pending.
set -euo pipefail
cd "$(dirname "$0")/.."
exec python3 build/android.py
