#!/bin/sh
# Stand-in for BTS Site Manager. Started as ./BTSSiteManager.sh -ne ADDRESS -pw USER:PASSWORD, it prints which site
# and user it was started for and adds that line to BTSSiteManager.log in this folder.
cd "$(dirname "$0")" || exit 1
NE=
SM_USER=
while [ $# -gt 1 ]; do
    case "$1" in
        -ne) NE=$2 ;;
        -pw) SM_USER=${2%%:*} ;;
    esac
    shift
done
echo "$(date '+%Y-%m-%d %H:%M:%S') BTS Site Manager started for site $NE, user $SM_USER" | tee -a BTSSiteManager.log
